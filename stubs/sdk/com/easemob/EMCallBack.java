package com.easemob;

/**
 * Stand-in for the Easemob chat SDK, which no registry serves. Only the members the app calls.
 * Nothing logs in: sends fail, conversations are empty.
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
