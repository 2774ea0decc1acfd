/*
 * Adapts an EMConversation into a ChatItem for a conversation list. The constructor stores the
 * conversation and snapshots its last message; preview and timestamp come from that snapshot,
 * while unread count and refresh go to the live conversation. A new instance is needed to reflect
 * later messages.
 */
package com.belvaza.imnew.model.m;

import android.content.Context;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.belvaza.imnew.activity.WXChatActivity;
import com.belvaza.imnew.model.ChatItem;

public class EmConversationItem extends ChatItem {

	private EMConversation conversation;
	private EMMessage message;

	public EmConversationItem(EMConversation conversation) {
		this.conversation = conversation;
		key = "66";
		// Read once here. getPreview and getTimestamp use this stored message, not the
		// conversation.
		message = conversation.getLastMessage();
	}

	@Override
	public String getPreview() {
		// Text messages show their body text, images a fixed image label, and any other type an
		// empty string.
		if (message.getType() == EMMessage.Type.TXT) {
			TextMessageBody body = (TextMessageBody) message.getBody();
			return body.getMessage();
		} else if (message.getType() == EMMessage.Type.IMAGE) {
			return "[图片]";
		}
		return "";
	}

	@Override
	public long getTimestamp() {
		return message.getMsgTime();
	}

	@Override
	public long getUnreadCount() {
		return conversation.getUnreadMsgCount();
	}

	@Override
	public void open(Context context) {
		WXChatActivity.startChat(context, "66");
	}

	@Override
	public void refresh() {
		// Resets the conversation's unread counter, which getUnreadCount reads directly.
		conversation.resetUnreadMsgCount();
	}
}
