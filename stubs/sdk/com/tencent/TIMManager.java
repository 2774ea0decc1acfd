package com.tencent;

import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;

import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. Login into the in-memory IM of ImStore (any user with a non-empty sig; one at a time,
 * a new login replaces the last), then the logged-in user's conversations. After a login the
 * refresh and friendship listeners hear of it and the messages received while away are handed on.
 */
public class TIMManager {

	public static final int ERR_NOT_LOGGED_IN = 6014;
	public static final String DESC_NOT_LOGGED_IN = "not logged in (IM stand-in)";

	private static final TIMManager instance = new TIMManager();

	public static TIMManager getInstance() {
		return instance;
	}

	public void login(int appId, TIMUser user, String sig, TIMCallBack callBack) {
		String identifier = user == null ? null : user.getIdentifier();
		if (identifier == null || identifier.isEmpty() || sig == null || sig.isEmpty()) {
			ImStore.fail(callBack, ImStore.ERR_INVALID, "no identifier or sig");
			return;
		}
		ImStore.loginUser = identifier;
		ImStore.answer(callBack);
		ImStore.later(new Runnable() {
			@Override
			public void run() {
				RefreshEvent.getInstance().onRefresh();
			}
		});
		ImStore.friendshipChanged(identifier, FriendshipEvent.NotifyType.REFRESH, null);
		ImStore.deliverUndelivered();
	}

	public void logout(TIMCallBack callBack) {
		ImStore.loginUser = null;
		ImStore.answer(callBack);
	}

	/** A conversation of the logged-in user; it is listed once it has a message or a draft. */
	public TIMConversation getConversation(TIMConversationType type, String peer) {
		return new TIMConversation(ImStore.loginUser, type, peer);
	}

	public long getConversationCount() {
		return ImStore.conversationsOfLoginUser().size();
	}

	/** By index in the logged-in user's conversations, the latest first. */
	public TIMConversation getConversationByIndex(long index) {
		List<ImStore.Conversation> list = ImStore.conversationsOfLoginUser();
		if (index < 0 || index >= list.size()) {
			return null;
		}
		ImStore.Conversation conversation = list.get((int) index);
		return new TIMConversation(ImStore.loginUser, conversation.type, conversation.peer);
	}

	public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
		return ImStore.loginUser != null
				&& ImStore.conversationsOf(ImStore.loginUser).remove(ImStore.key(type, peer)) != null;
	}

	public void disableCrashReport() {
	}

	/** Offline pushes never come: a logged-in user is always online here. */
	public void setOfflinePushListener(TIMOfflinePushListener listener) {
	}

	/** One device: the user is never forced offline nor does the sig expire. */
	public void setUserStatusListener(TIMUserStatusListener listener) {
	}
}
