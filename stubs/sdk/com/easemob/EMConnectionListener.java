package com.easemob;

/**
 * Stand-in for the Easemob chat SDK, which no registry serves. Only the members the app calls.
 * Nothing logs in: sends fail, conversations are empty.
 */
public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
