/*
 * Chat response that adds only a msgId string to the AbstractRespMessage base and is created with
 * the Message.C_CHAT_RESP type code.
 */
package net.drarara.campus.im.message.impl;

import net.drarara.campus.im.message.AbstractRespMessage;
import net.drarara.campus.im.message.Message;

@SuppressWarnings("serial")
public class ChatRespMessage extends AbstractRespMessage {

	public ChatRespMessage() {
		super(Message.C_CHAT_RESP);
	}

	/**
	 * The constructor leaves this null until setMsgId is called.
	 */
	private String msgId;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

}
