package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

/**
 * Stand-in for the Easemob chat SDK, which no registry serves. Only the members the app calls.
 * Nothing logs in: sends fail, conversations are empty.
 */
public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void addConnectionListener(EMConnectionListener listener) {
	}

	public void logout(EMCallBack callBack) {
		callBack.onSuccess();
	}

	/** The conversation with a user. */
	public EMConversation getConversation(String username) {
		return new EMConversation(username);
	}

	/** Fails: nobody is logged in. */
	public void sendMessage(EMMessage message, EMCallBack callBack) {
		message.status = EMMessage.Status.FAIL;
		callBack.onError(-1, "not logged in (Easemob stand-in)");
	}
}
