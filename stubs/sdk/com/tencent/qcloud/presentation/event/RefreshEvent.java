package com.tencent.qcloud.presentation.event;

import java.util.Observable;

/**
 * Stand-in for the Tencent IM presentation events, which no registry serves: observers hear what
 * the app posts and each login into the IM stand-in (TIMManager.login).
 */
public class RefreshEvent extends Observable {

	private static final RefreshEvent instance = new RefreshEvent();

	public static RefreshEvent getInstance() {
		return instance;
	}

	public void onRefresh() {
		setChanged();
		notifyObservers();
	}
}
