package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Easemob chat SDK, which no registry serves. Only the members the app calls,
 * under the short names the app calls them by. Nothing logs in: sends fail, conversations are
 * empty.
 */
public class EMConversation {

	private final String username;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	public EMConversation(String username) {
		this.username = username;
	}

	/** All messages. */
	public List<EMMessage> f() {
		return messages;
	}

	/** A page of messages before the given id. */
	public List<EMMessage> y(String startMsgId, int pageSize) {
		return new ArrayList<EMMessage>();
	}

	/** Adds a message. */
	public void b(EMMessage message) {
		messages.add(message);
	}

	/** Marks all read. */
	public void z() {
	}

	/** Last message, or null. */
	public EMMessage j() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** Unread count. */
	public int r() {
		return 0;
	}

	/** Resets the unread count. */
	public void E() {
	}
}
