package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Easemob chat SDK, which no registry serves. Only the members the app calls.
 * Nothing logs in: sends fail, conversations are empty.
 */
public class EMConversation {

	private final String username;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	public EMConversation(String username) {
		this.username = username;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	/** A page of messages before the given id. */
	public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		return new ArrayList<EMMessage>();
	}

	public void addMessage(EMMessage message) {
		messages.add(message);
	}

	public void markAllMessagesAsRead() {
	}

	/** Last message, or null. */
	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public int getUnreadMsgCount() {
		return 0;
	}

	public void resetUnreadMsgCount() {
	}
}
