package com.easemob.chat;

import android.content.Context;

/**
 * Stand-in for the Easemob chat SDK, which no registry serves. Only the members the app calls.
 * Nothing logs in: sends fail, conversations are empty.
 */
public class EMChat {

	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
	}

	/** Never logged in. */
	public boolean isLoggedIn() {
		return false;
	}

	public void setAppInited() {
	}
}
