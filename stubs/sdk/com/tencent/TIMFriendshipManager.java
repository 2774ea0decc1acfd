package com.tencent;

import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. Not logged in: every friendship call fails with TIMManager.ERR_NOT_LOGGED_IN.
 */
public class TIMFriendshipManager {

	private static final TIMFriendshipManager instance = new TIMFriendshipManager();

	public static TIMFriendshipManager getInstance() {
		return instance;
	}

	private static <T> void fail(TIMValueCallBack<T> callBack) {
		callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, TIMManager.DESC_NOT_LOGGED_IN);
	}

	public void getFriendList(TIMValueCallBack<List<TIMUserProfile>> callBack) {
		fail(callBack);
	}

	public void addFriend(List<TIMAddFriendRequest> requests, TIMValueCallBack<List<TIMFriendResult>> callBack) {
		fail(callBack);
	}

	public void delFriend(TIMDelFriendType type, List<TIMAddFriendRequest> requests,
			TIMValueCallBack<List<TIMFriendResult>> callBack) {
		fail(callBack);
	}

	public void addFriendResponse(String identifier, boolean accept, TIMValueCallBack<TIMFriendResult> callBack) {
		fail(callBack);
	}

	public void getFutureFriends(int count, long lastSeq, TIMValueCallBack<List<TIMFriendFutureItem>> callBack) {
		fail(callBack);
	}

	public void deletePendency(TIMPendencyGetType type, List<String> identifiers,
			TIMValueCallBack<List<TIMFriendResult>> callBack) {
		fail(callBack);
	}

	public void deleteDecide(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callBack) {
		fail(callBack);
	}
}
