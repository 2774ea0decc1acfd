/*
 * Holds one chat message for sending: text or URL body, a numeric type, an id, sender face fields
 * and a time, on top of the routing data from SendMessage. The public constructors fix the message
 * kind to Message.C_CHAT, while subclasses pass their own kind through the protected one.
 */
package net.drarara.campus.im.message.impl;

import net.drarara.campus.im.message.Message;

/**
 * 单聊消息: type 0 text, 101 picture (url in message).
 */
@SuppressWarnings("serial")
public class ChatMessage extends SendMessage {

	private String message;
	private int type;
	private long id;
	protected long messageTime;
	private String userFace;
	private String userFaceId;

	public ChatMessage() {
		super(Message.C_CHAT);
	}

	public ChatMessage(String content) {
		this();
		this.message = content;
	}

	/**
	 * Lets subclasses reuse these fields under another message kind instead of Message.C_CHAT.
	 */
	protected ChatMessage(Short msgType) {
		super(msgType);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public String getUserFaceId() {
		return userFaceId;
	}

	public void setUserFaceId(String userFaceId) {
		this.userFaceId = userFaceId;
	}

	@Override
	public String toString() {
		return super.toString() + "[from=" + getFrom() + ", to=" + getTo() + ", msgId=" + getMsgId() + ", type=" + type
				+ ", message=" + message + "]";
	}
}
