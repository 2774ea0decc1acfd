/*
 * Request created with the Message.C_GROUP_ALL type code whose only field is a numeric from value.
 */
package net.drarara.campus.im.message.impl;

import net.drarara.campus.im.message.AbstractReqMessage;
import net.drarara.campus.im.message.Message;

@SuppressWarnings("serial")
public class GroupAllMessage extends AbstractReqMessage {
	/**
	 * A primitive long, so an unset sender reads as 0 rather than null.
	 */
	private long from;

	public GroupAllMessage() {
		super(Message.C_GROUP_ALL);
	}

	public long getFrom() {
		return from;
	}

	public void setFrom(long from) {
		this.from = from;
	}
}
