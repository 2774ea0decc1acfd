/*
 * Adapts a TIMConversation into a ChatItem keyed by peer id, with its type mapped through
 * ConversationTypeNames. The latest message is not read from the conversation: callers supply it
 * via setLatestItem, and until then preview and timestamp fall back to the draft, or to an empty
 * string and 0. open routes C2C and group conversations to different chat entry points, and
 * refresh marks messages read.
 */
package com.belvaza.imnew.model.n;

import android.content.Context;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.belvaza.imnew.activity.WXChatActivity;
import com.belvaza.imnew.model.ChatItem;
import com.belvaza.imnew.model.ChatMessage2;

import app.im.chat.ConversationTypeNames;

public class TimConversationItem extends ChatItem {

	private TIMConversation conversation;
	private ChatMessage2 latestItem;
	
	public TimConversationItem(TIMConversation conversation) {
		this.conversation = conversation;
		key = conversation.getPeer();
		type = ConversationTypeNames.fromTimType(conversation.getType());
	}
	
	@Override
	public String getPreview() {
		// When both a draft and a latest message exist, the later one wins. A tie goes to the
		// message. getTimestamp uses the same comparison, so change both together.
		if (conversation.hasDraft()) {
			// Wrapping the draft in a TimTextItem renders its text and face elements through the
			// same getContent logic as messages.
			TimTextItem draft = new TimTextItem(conversation.getDraft());
			if (latestItem != null 
					&& latestItem.getTimestamp() >= conversation.getDraft().getTimestamp()) {
				return latestItem.getContent();
			} else {
				return "[草稿]" + draft.getContent();
			}
		} else if (latestItem == null){
			return "";
		} else {
			return latestItem.getContent();
		}
	}

	@Override
	public long getTimestamp() {
		if (conversation.hasDraft()) {
			if (latestItem != null 
					&& latestItem.getTimestamp() >= conversation.getDraft().getTimestamp()) {
				return latestItem.getTimestamp();
			} else {
				return conversation.getDraft().getTimestamp();
			}
		} else if (latestItem == null){
			return 0;
		} else {
			return latestItem.getTimestamp();
		}
	}

	@Override
	public long getUnreadCount() {
		if (conversation == null) {
			return 0;
		}
		return conversation.getUnreadMessageNum();
	}

	@Override
	public void open(Context context) {
	    // Conversation types other than C2C and Group open nothing.
	    if (conversation.getType() == TIMConversationType.C2C) {
	    	WXChatActivity.startChat(context, getKey());
	    } else if (conversation.getType() == TIMConversationType.Group) {
	    	WXChatActivity.openChatAsMember(context, getKey());
	    }
	}
	
	@Override
	public void refresh() {
	    if (conversation != null) {
		conversation.setReadMessage();
	    }
	}
	
	public void setLatestItem(ChatMessage2 latestItem) {
		this.latestItem = latestItem;
	}
}
