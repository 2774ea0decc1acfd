package com.tencent.qcloud.presentation.event;

import java.util.Observable;

import com.tencent.TIMMessage;

/**
 * Stand-in for the Tencent IM presentation events, which no registry serves: observers hear what
 * the app posts and the messages the in-memory IM stand-in (com.tencent.ImStore) hands to the
 * logged-in user.
 */
public class MessageEvent extends Observable {

	private static final MessageEvent instance = new MessageEvent();

	public static MessageEvent getInstance() {
		return instance;
	}

	public void onNewMessage(TIMMessage message) {
		setChanged();
		notifyObservers(message);
	}
}
