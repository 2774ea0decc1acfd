package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. The stand-in has no IM server: login fails with ERR_NOT_LOGGED_IN, so there are no
 * conversations and every send fails.
 */
public class TIMManager {

	public static final int ERR_NOT_LOGGED_IN = 6014;
	public static final String DESC_NOT_LOGGED_IN = "not logged in (IM stand-in)";

	private static final TIMManager instance = new TIMManager();

	private TIMOfflinePushListener offlinePushListener;
	private TIMUserStatusListener userStatusListener;

	public static TIMManager getInstance() {
		return instance;
	}

	public void login(int appId, TIMUser user, String sig, TIMCallBack callBack) {
		callBack.onError(ERR_NOT_LOGGED_IN, DESC_NOT_LOGGED_IN);
	}

	public void logout(TIMCallBack callBack) {
		callBack.onSuccess();
	}

	public TIMConversation getConversation(TIMConversationType type, String peer) {
		return new TIMConversation(type, peer);
	}

	public long getConversationCount() {
		return 0;
	}

	public TIMConversation getConversationByIndex(long index) {
		return null;
	}

	public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
		return false;
	}

	public void disableCrashReport() {
	}

	public void setOfflinePushListener(TIMOfflinePushListener listener) {
		this.offlinePushListener = listener;
	}

	public void setUserStatusListener(TIMUserStatusListener listener) {
		this.userStatusListener = listener;
	}
}
