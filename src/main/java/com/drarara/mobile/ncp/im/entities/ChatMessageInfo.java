/*
 * Extends the shared chat message type with client-side display state: icon, read flag, group id
 * and members, call status, sender name and operation type. Instances sort in ascending order of
 * the id returned by getId. setTime writes both its own time field and the inherited messageTime
 * field, keeping the two in step.
 */
package com.drarara.mobile.ncp.im.entities;

import java.util.List;

import net.drarara.campus.im.message.impl.ChatMessage;
import net.drarara.campus.im.message.impl.GroupUserMessage;

/**
 * 记录消息信息
 * 
 *
 */
public class ChatMessageInfo extends ChatMessage implements Comparable<ChatMessageInfo> {


	private static final long serialVersionUID = -968626009641295604L;
	
	private String icon;
	/**
	 * A boxed Boolean, so setRead(null) is possible and isRead would then return null.
	 */
	private Boolean read = false;
	private String groupId;
	private List<GroupUserMessage> tempMembers;
	/**
	 * Stored as 1 or 0 by setGroup; isGroup treats every value other than 1 as false.
	 */
	private int group;
	
	/**
	 * Starts at 0; no code here gives its values any meaning.
	 */
	private int flg = 0;
	
	private long time = 0;
	private int statusCall;
	private String sendUsername;
	private int operateType;

	public int getFlg() {
		return flg;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public List<GroupUserMessage> getMembers() {
		return tempMembers;
	}

	public int getOperateType() {
		return operateType;
	}

	public String getSendUsername() {
		return sendUsername;
	}

	public int getStatusCall() {
		return statusCall;
	}

	public long getTime() {
		return time;
	}

	public boolean isGroup() {
		return group ==1;
	}

	public Boolean isRead() {
		return read;
	}

	public void setFlg(int flg) {
		this.flg = flg;
	}

	public void setGroup(boolean group) {
		this.group = group ? 1 : 0;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setMembers(List<GroupUserMessage> tempMembers) {
		this.tempMembers = tempMembers;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	public void setRead(Boolean read) {
		this.read = read;
	}

	public void setSendUsername(String sendUsername) {
		this.sendUsername = sendUsername;
	}

	public void setStatusCall(int statusCall) {
		this.statusCall = statusCall;
	}

	public void setTime(long time) {
		this.time = time;
		// Sets the inherited message time too, so both read the same value; assigning messageTime
		// elsewhere does not update this field.
		messageTime = time;
	}

	public ChatMessageInfo(){}

	public ChatMessageInfo(String content) {
		super(content);
	}

	@Override
	public int compareTo(ChatMessageInfo another) {
		// Compares the ids from getId without subtraction, so large values cannot overflow: ids 3
		// and 7 give -1, equal ids give 0.
		return getId() < another.getId() ? -1 : (getId() == another.getId() ? 0 : 1);
	}
}
