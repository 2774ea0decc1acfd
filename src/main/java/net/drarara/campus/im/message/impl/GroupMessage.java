/*
 * Group operation request built on SendMessage under the Message.C_GROUP type code, where type
 * chooses among create, add, reduce, quit and update.
 */
package net.drarara.campus.im.message.impl;

import java.util.List;

import net.drarara.campus.im.message.Message;

@SuppressWarnings("serial")
public class GroupMessage extends SendMessage {

	// 群操作消息
	public static final int TYPE_ADD = 2;
	/**
	 * The five codes run from 1 to 5; the type field starts at 0, which matches none of them until
	 * setType is called.
	 */
	public static final int TYPE_CREATE = 1;
	public static final int TYPE_REDUCE = 3;
	public static final int TYPE_QUIT = 4;
	public static final int TYPE_UPDATE = 5;

	/**
	 * Plain int with no check in setType, so any value, including one outside 1 to 5, is stored as
	 * given.
	 */
	private int type;
	private Long adminId;
	/**
	 * Stores the reference passed to setMembers without copying; null until set.
	 */
	private List<GroupUserMessage> members;
	private String fromName;
	private String adminName;
	private String gid;
	private String gname;

	public GroupMessage() {
		super(Message.C_GROUP);
	}

	public Long getAdminId() {
		return adminId;
	}

	public String getAdminName() {
		return adminName;
	}

	public String getFromName() {
		return fromName;
	}

	public String getGid() {
		return gid;
	}

	public String getGname() {
		return gname;
	}

	public List<GroupUserMessage> getMembers() {
		return members;
	}

	public int getType() {
		return type;
	}

	public void setAdminId(Long adminId) {
		this.adminId = adminId;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public void setMembers(List<GroupUserMessage> members) {
		this.members = members;
	}

	public void setType(int type) {
		this.type = type;
	}

}
