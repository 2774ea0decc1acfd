package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

/**
 * Stand-in for the Easemob chat SDK, which no registry serves. Only the members the app calls,
 * under the short names the app calls them by. Nothing logs in: sends fail, conversations are
 * empty.
 */
public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	/** The instance. */
	public static EMChatManager o0() {
		return instance;
	}

	/** Adds a connection listener. */
	public void q(EMConnectionListener listener) {
	}

	/** Logout. */
	public void L0(EMCallBack callBack) {
		callBack.onSuccess();
	}

	/** The conversation with a user. */
	public EMConversation c0(String username) {
		return new EMConversation(username);
	}

	/** Send: fails, nobody is logged in. */
	public void w1(EMMessage message, EMCallBack callBack) {
		message.d = EMMessage.Status.FAIL;
		callBack.onError(-1, "not logged in (Easemob stand-in)");
	}
}
