/*
 * Base request for sent messages, adding String sender and recipient ids, a msgId and a numeric
 * sendTime; subclasses supply their type code through the protected constructor.
 */
package net.drarara.campus.im.message.impl;

import net.drarara.campus.im.message.AbstractReqMessage;

@SuppressWarnings("serial")
public class SendMessage extends AbstractReqMessage {

	private String from;
	private long sendTime;
	private String msgId;
	private String to;

	/**
	 * Passes no type code to AbstractReqMessage; instances built this way get whatever its no-arg
	 * constructor sets.
	 */
	public SendMessage() {
	}

	/**
	 * Subclasses such as GroupChatMessage and GroupMessage call this with their Message constant.
	 */
	protected SendMessage(Short msgType) {
		super(msgType);
	}

	public String getFrom() {
		return from;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getSendTime() {
		return sendTime;
	}

	public String getTo() {
		return to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public void setTo(String to) {
		this.to = to;
	}
}
