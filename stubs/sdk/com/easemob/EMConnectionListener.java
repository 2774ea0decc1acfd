package com.easemob;

/**
 * Stand-in for the Easemob chat SDK, which no registry serves. Only the members the app calls,
 * under the short names the app calls them by. Nothing logs in: sends fail, conversations are
 * empty.
 */
public interface EMConnectionListener {

	void onConnected();

	/** Disconnected with an error code. */
	void a(int error);
}
