/*
 * Base class for TIMMessage wrappers. It holds the message and maps its conversation, time,
 * status, sender and self flag onto ChatMessage2.
 */
package com.belvaza.imnew.model.n;

import com.tencent.TIMConversation;
import com.tencent.TIMMessage;
import com.belvaza.imnew.model.ChatItem;
import com.belvaza.imnew.model.ChatMessage2;

public abstract class TimMessageItem extends ChatMessage2 {

    protected TIMMessage message;

    /**
     * Leaves message null. Only toChatItem and getKey check for that, returning null or an empty
     * string.
     */
    public TimMessageItem() {
    }

    public TimMessageItem(TIMMessage message) {
	this.message = message;
    }

    @Override
    public ChatItem toChatItem() {
	if (message != null) {
	    TIMConversation conversation = message.getConversation();
	    return new TimConversationItem(conversation);
	}
	return null;
    }

    @Override
    public long getTimestamp() {
	// Multiplies seconds by 1000 to get milliseconds, so 1700 becomes 1700000.
	return this.message.timestamp() * 1000L;
    }

    @Override
    public int getStatus() {
	// Uses the same codes as EmMessageItem: 3 for failed, 1 for sending, 2 otherwise.
	switch (message.status()) {
	case SendFail:
	    return 3;
	case Sending:
	    return 1;
	default:
	    return 2;
	}
    }

    @Override
    public String getKey() {
	if (message != null) {
	    return message.getSenderProfile().getIdentifier();
	}
	return "";
    }

    @Override
    public boolean isRead() {
	return message.isSelf();
    }

    public TIMMessage getMessage() {
	return message;
    }

}
