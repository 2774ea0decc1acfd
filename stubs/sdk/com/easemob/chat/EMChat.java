package com.easemob.chat;

import android.content.Context;

/**
 * Stand-in for the Easemob chat SDK, which no registry serves. Only the members the app calls,
 * under the short names the app calls them by. Nothing logs in: sends fail, conversations are
 * empty.
 */
public class EMChat {

	private static final EMChat instance = new EMChat();

	/** The instance. */
	public static EMChat f() {
		return instance;
	}

	/** Init. */
	public void h(Context context) {
	}

	/** Logged in: never. */
	public boolean i() {
		return false;
	}

	/** App inited. */
	public void k() {
	}
}
