/*
 * Group chat request built on SendMessage, so it carries the inherited from, to, msgId and
 * sendTime plus a group id, sender display name, text and an int type, all under the
 * Message.C_CHAT_GROUP type code.
 */
package net.drarara.campus.im.message.impl;

import net.drarara.campus.im.message.Message;

@SuppressWarnings("serial")
public class GroupChatMessage extends SendMessage {

	// 群聊天消息
	private int type;
	private String fromName;
	/**
	 * Group ids are Strings in every group message here.
	 */
	private String gid;
	private String message;

	public GroupChatMessage() {
		super(Message.C_CHAT_GROUP);
	}

	public String getFromName() {
		return fromName;
	}

	public String getGid() {
		return gid;
	}

	public String getMessage() {
		return message;
	}

	public int getType() {
		return type;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setType(int type) {
		this.type = type;
	}
}
