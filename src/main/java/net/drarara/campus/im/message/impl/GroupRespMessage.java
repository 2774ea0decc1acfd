/*
 * Group operation response with the Message.C_GROUP_RESP type code, carrying a text msg, the msgId
 * being answered and a numeric recipient.
 */
package net.drarara.campus.im.message.impl;

import net.drarara.campus.im.message.AbstractRespMessage;
import net.drarara.campus.im.message.Message;

public class GroupRespMessage extends AbstractRespMessage {

	/**
	 * Declared explicitly instead of suppressing the serial warning, so this class's serialized
	 * form keeps this fixed id.
	 */
	private static final long serialVersionUID = 2781317540068332274L;
	private String msg;
	private String msgId;
	/**
	 * A long recipient that reads as 0 when not set.
	 */
	private long to;

	public GroupRespMessage() {
		super(Message.C_GROUP_RESP);
	}

	public String getMsg() {
		return this.msg;
	}

	public String getMsgId() {
		return this.msgId;
	}

	public long getTo() {
		return this.to;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setTo(long to) {
		this.to = to;
	}

}
