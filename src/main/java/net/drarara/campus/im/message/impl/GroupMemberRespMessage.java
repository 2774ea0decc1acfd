/*
 * Response with a group's member list plus its id, name, admin id and admin name and a numeric
 * recipient, created with Message.C_GROUP_MEMBER_RESP.
 */
package net.drarara.campus.im.message.impl;

import java.util.List;

import net.drarara.campus.im.message.AbstractRespMessage;
import net.drarara.campus.im.message.Message;

@SuppressWarnings("serial")
public class GroupMemberRespMessage extends AbstractRespMessage {

	/**
	 * Protected so subclasses can keep these fields under another type code; the no-arg
	 * constructor passes Message.C_GROUP_MEMBER_RESP.
	 */
	protected GroupMemberRespMessage(Short msgType) {
		super(msgType);
	}

	/**
	 * Primitive long, so an unset admin reads as 0; GroupEntityMessage and GroupMessage hold this
	 * as a nullable Long.
	 */
	private long adminId;
	private String gid;
	private List<GroupUserMessage> members;
	private String adminName;
	/**
	 * Numeric recipient, defaulting to 0 when not set.
	 */
	private long to;
	private String gname;

	public GroupMemberRespMessage() {
		this(Message.C_GROUP_MEMBER_RESP);
	}

	public long getAdminId() {
		return adminId;
	}

	public String getAdminName() {
		return adminName;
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

	public long getTo() {
		return to;
	}

	public void setAdminId(long adminId) {
		this.adminId = adminId;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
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

	public void setTo(long to) {
		this.to = to;
	}

}
