package com.tencent;

import com.tencent.qcloud.presentation.event.FriendshipEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. Friends of the logged-in user in the in-memory IM (ImStore). Adding a friend needs the
 * other user's consent: it leaves a pending request (both users see it in their future friends)
 * unless the other user has asked first; accepting makes both friends. Fails with
 * TIMManager.ERR_NOT_LOGGED_IN while nobody is logged in.
 */
public class TIMFriendshipManager {

	private static final TIMFriendshipManager instance = new TIMFriendshipManager();

	public static TIMFriendshipManager getInstance() {
		return instance;
	}

	private static boolean loggedIn(TIMValueCallBack<?> callBack) {
		if (ImStore.loginUser == null) {
			ImStore.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, TIMManager.DESC_NOT_LOGGED_IN);
			return false;
		}
		return true;
	}

	private static TIMFriendResult result(boolean done) {
		TIMFriendResult result = new TIMFriendResult();
		result.setStatus(done ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC : TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN);
		return result;
	}

	/** Makes both users friends, each in the friend group named in its own request, and tells them. */
	private static void befriend(String a, String aGroup, String b, String bGroup) {
		ImStore.friendsOf(a).put(b, aGroup == null ? "" : aGroup);
		ImStore.friendsOf(b).put(a, bGroup == null ? "" : bGroup);
		ImStore.friendshipChanged(a, FriendshipEvent.NotifyType.ADD, Collections.singletonList(ImStore.profile(b)));
		ImStore.friendshipChanged(b, FriendshipEvent.NotifyType.ADD, Collections.singletonList(ImStore.profile(a)));
	}

	public void getFriendList(TIMValueCallBack<List<TIMUserProfile>> callBack) {
		if (!loggedIn(callBack)) {
			return;
		}
		List<TIMUserProfile> list = new ArrayList<TIMUserProfile>();
		for (String friend : ImStore.friendsOf(ImStore.loginUser).keySet()) {
			list.add(ImStore.profile(friend));
		}
		ImStore.answer(callBack, list);
	}

	/**
	 * Per request: SUCC when already friends or when the other user had asked first (both become
	 * friends), else PENDING (the request waits for the other user).
	 */
	public void addFriend(List<TIMAddFriendRequest> requests, TIMValueCallBack<List<TIMFriendResult>> callBack) {
		if (!loggedIn(callBack)) {
			return;
		}
		String me = ImStore.loginUser;
		for (TIMAddFriendRequest request : requests) {
			String other = request.getIdentifier();
			if (other == null || other.isEmpty() || other.equals(me)) {
				ImStore.fail(callBack, ImStore.ERR_INVALID, "no such user to add");
				return;
			}
		}
		List<TIMFriendResult> results = new ArrayList<TIMFriendResult>();
		for (TIMAddFriendRequest request : requests) {
			String other = request.getIdentifier();
			TIMFriendResult result = result(true);
			ImStore.Request theirs = ImStore.request(other, me);
			if (ImStore.friendsOf(me).containsKey(other)) {
				// already friends
			} else if (theirs != null) {
				ImStore.requests.remove(theirs);
				befriend(me, request.getFriendGroup(), other, theirs.group);
			} else {
				ImStore.Request mine = ImStore.request(me, other);
				if (mine == null) {
					mine = new ImStore.Request();
					mine.from = me;
					mine.to = other;
					ImStore.requests.add(mine);
				}
				mine.wording = request.getAddWording();
				mine.group = request.getFriendGroup();
				mine.time = ImStore.now();
				TIMSNSChangeInfo info = new TIMSNSChangeInfo();
				info.setIdentifier(me);
				ImStore.friendshipChanged(other, FriendshipEvent.NotifyType.ADD_REQ, Collections.singletonList(info));
				result.setStatus(TIMFriendStatus.TIM_ADD_FRIEND_STATUS_PENDING);
			}
			results.add(result);
		}
		ImStore.answer(callBack, results);
	}

	/** DEL_BOTH ends the friendship on both sides, DEL_SINGLE only on the logged-in user's. */
	public void delFriend(TIMDelFriendType type, List<TIMAddFriendRequest> requests,
			TIMValueCallBack<List<TIMFriendResult>> callBack) {
		if (!loggedIn(callBack)) {
			return;
		}
		String me = ImStore.loginUser;
		List<TIMFriendResult> results = new ArrayList<TIMFriendResult>();
		List<String> deleted = new ArrayList<String>();
		for (TIMAddFriendRequest request : requests) {
			String other = request.getIdentifier();
			boolean done = ImStore.friendsOf(me).remove(other) != null;
			if (done) {
				deleted.add(other);
				if (type == TIMDelFriendType.TIM_FRIEND_DEL_BOTH && ImStore.friendsOf(other).remove(me) != null) {
					ImStore.friendshipChanged(other, FriendshipEvent.NotifyType.DEL, Collections.singletonList(me));
				}
			}
			results.add(result(done));
		}
		if (!deleted.isEmpty()) {
			ImStore.friendshipChanged(me, FriendshipEvent.NotifyType.DEL, deleted);
		}
		ImStore.answer(callBack, results);
	}

	/** Accepts (both become friends) or refuses the request identifier sent to the logged-in user. */
	public void addFriendResponse(String identifier, boolean accept, TIMValueCallBack<TIMFriendResult> callBack) {
		if (!loggedIn(callBack)) {
			return;
		}
		String me = ImStore.loginUser;
		ImStore.Request request = ImStore.request(identifier, me);
		if (request == null) {
			ImStore.fail(callBack, ImStore.ERR_INVALID, "no such friend request");
			return;
		}
		ImStore.requests.remove(request);
		if (accept) {
			TIMFriendFutureItem item = new TIMFriendFutureItem();
			item.setIdentifier(identifier);
			item.setProfile(ImStore.profile(identifier));
			item.setType(TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE);
			item.setAddTime(request.time);
			item.setAddWording(request.wording);
			ImStore.decidedOf(me).add(item);
			befriend(me, "", identifier, request.group);
		}
		ImStore.answer(callBack, result(true));
	}

	/**
	 * The logged-in user's requests, newest first: received (PENDENCY_IN), sent (PENDENCY_OUT) and
	 * accepted (DECIDE); at most count, those older than lastSeq (a time, 0 for the newest).
	 */
	public void getFutureFriends(int count, long lastSeq, TIMValueCallBack<List<TIMFriendFutureItem>> callBack) {
		if (!loggedIn(callBack)) {
			return;
		}
		String me = ImStore.loginUser;
		List<TIMFriendFutureItem> all = new ArrayList<TIMFriendFutureItem>(ImStore.decidedOf(me));
		for (ImStore.Request request : ImStore.requests) {
			if (request.to.equals(me) || request.from.equals(me)) {
				String other = request.to.equals(me) ? request.from : request.to;
				TIMFriendFutureItem item = new TIMFriendFutureItem();
				item.setIdentifier(other);
				item.setProfile(ImStore.profile(other));
				item.setType(request.to.equals(me) ? TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE
						: TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE);
				item.setAddTime(request.time);
				item.setAddWording(request.wording);
				all.add(item);
			}
		}
		Collections.sort(all, new Comparator<TIMFriendFutureItem>() {
			@Override
			public int compare(TIMFriendFutureItem a, TIMFriendFutureItem b) {
				return Long.compare(b.getAddTime(), a.getAddTime());
			}
		});
		List<TIMFriendFutureItem> page = new ArrayList<TIMFriendFutureItem>();
		for (TIMFriendFutureItem item : all) {
			if ((lastSeq <= 0 || item.getAddTime() < lastSeq) && page.size() < count) {
				page.add(item);
			}
		}
		ImStore.answer(callBack, page);
	}

	/** The stand-in counts no unseen requests, so marking them seen changes nothing. */
	public void pendencyReport(long timestamp, TIMCallBack callBack) {
		if (ImStore.loginUser == null) {
			ImStore.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, TIMManager.DESC_NOT_LOGGED_IN);
			return;
		}
		ImStore.answer(callBack);
	}

	/** Drops requests received from (COME_IN) or sent to (SEND_OUT) the given users. */
	public void deletePendency(TIMPendencyGetType type, List<String> identifiers,
			TIMValueCallBack<List<TIMFriendResult>> callBack) {
		if (!loggedIn(callBack)) {
			return;
		}
		String me = ImStore.loginUser;
		List<TIMFriendResult> results = new ArrayList<TIMFriendResult>();
		for (String other : identifiers) {
			ImStore.Request request = null;
			if (type != TIMPendencyGetType.TIM_PENDENCY_GET_SEND_OUT) {
				request = ImStore.request(other, me);
			}
			if (request == null && type != TIMPendencyGetType.TIM_PENDENCY_GET_COME_IN) {
				request = ImStore.request(me, other);
			}
			results.add(result(request != null && ImStore.requests.remove(request)));
		}
		ImStore.answer(callBack, results);
	}

	/** Drops the logged-in user's accepted requests of the given users. */
	public void deleteDecide(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callBack) {
		if (!loggedIn(callBack)) {
			return;
		}
		List<TIMFriendResult> results = new ArrayList<TIMFriendResult>();
		for (String other : identifiers) {
			boolean done = false;
			for (Iterator<TIMFriendFutureItem> it = ImStore.decidedOf(ImStore.loginUser).iterator(); it.hasNext();) {
				if (it.next().getIdentifier().equals(other)) {
					it.remove();
					done = true;
				}
			}
			results.add(result(done));
		}
		ImStore.answer(callBack, results);
	}
}
