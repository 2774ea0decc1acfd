package com.tencent.qcloud.presentation.event;

import java.util.Observable;

import com.tencent.TIMMessage;

/**
 * Stand-in for the Tencent IM presentation events, which no registry serves: observers hear only
 * what the app itself posts.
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
