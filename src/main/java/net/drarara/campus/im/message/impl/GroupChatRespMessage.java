/*
 * Group chat response created with the Message.C_CHAT_GROUP_RESP type code, carrying only a msgId.
 */
package net.drarara.campus.im.message.impl;

import net.drarara.campus.im.message.AbstractRespMessage;
import net.drarara.campus.im.message.Message;

@SuppressWarnings("serial")
public class GroupChatRespMessage extends AbstractRespMessage {

	/**
	 * Null until setMsgId is called.
	 */
	private String msgId;

	public GroupChatRespMessage() {
		super(Message.C_CHAT_GROUP_RESP);
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

}
