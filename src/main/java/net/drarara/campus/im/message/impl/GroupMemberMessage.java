/*
 * Request asking for one group's members, identified by a sender id and a String gid.
 */
package net.drarara.campus.im.message.impl;

import net.drarara.campus.im.message.AbstractReqMessage;
import net.drarara.campus.im.message.Message;

@SuppressWarnings("serial")
public class GroupMemberMessage extends AbstractReqMessage {

	/**
	 * Lets subclasses reuse the from and gid fields under another type code; the public
	 * constructor chains here with Message.C_GROUP_MEMBER.
	 */
	protected GroupMemberMessage(Short msgType) {
		super(msgType);
	}

	private long from;
	private String gid;

	public GroupMemberMessage() {
		this(Message.C_GROUP_MEMBER);
	}

	public long getFrom() {
		return this.from;
	}

	public String getGid() {
		return this.gid;
	}

	public void setFrom(long from) {
		this.from = from;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}
}
