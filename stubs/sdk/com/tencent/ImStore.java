package com.tencent;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the Tencent IM SDK stand-in (no SDK class): the small in-memory IM behind the TIM*
 * classes, one per process. It keeps the logged-in user and, per user, the conversations with
 * their messages, the friends, the friend requests and the groups. Answers reach the app as the
 * SDK's do, later on the main thread; a change that concerns the logged-in user is also told to
 * the qcloud presentation events (new messages, friends, groups). A group change also puts a
 * group tips message into each member's group conversation. reset() forgets everything.
 */
public final class ImStore {

	static final int ERR_INVALID = 6017;
	static final int ERR_DENIED = 10007;

	/** One conversation of one user. */
	static class Conversation {
		final TIMConversationType type;
		final String peer;
		/** Oldest first. */
		final List<TIMMessage> messages = new ArrayList<TIMMessage>();
		/** Received while the user was away: handed to the listeners at the next login. */
		final List<TIMMessage> undelivered = new ArrayList<TIMMessage>();
		long unread;
		TIMMessageDraft draft;
		long time;

		Conversation(TIMConversationType type, String peer) {
			this.type = type;
			this.peer = peer;
		}
	}

	/** A friend request waiting for its receiver. */
	static class Request {
		String from;
		String to;
		String wording;
		String group;
		long time;
	}

	static class Group {
		String id;
		String type;
		String name;
		/** user -> role, in joining order. */
		final Map<String, TIMGroupMemberRoleType> members = new LinkedHashMap<String, TIMGroupMemberRoleType>();
	}

	static String loginUser;
	/** user -> (type/peer -> conversation). */
	static final Map<String, Map<String, Conversation>> conversations = new HashMap<String, Map<String, Conversation>>();
	/** user -> (friend -> friend group name). */
	static final Map<String, Map<String, String>> friends = new HashMap<String, Map<String, String>>();
	static final List<Request> requests = new ArrayList<Request>();
	/** user -> the requests the user accepted, newest last. */
	static final Map<String, List<TIMFriendFutureItem>> decided = new HashMap<String, List<TIMFriendFutureItem>>();
	static final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	static int groupSeq;

	private ImStore() {
	}

	/** Forgets every user, message, friend and group, and logs out. */
	public static void reset() {
		loginUser = null;
		conversations.clear();
		friends.clear();
		requests.clear();
		decided.clear();
		groups.clear();
		groupSeq = 0;
	}

	/** Whether this user is the one logged in. */
	public static boolean isLoggedIn(String identifier) {
		return identifier != null && identifier.equals(loginUser);
	}

	static long now() {
		return System.currentTimeMillis() / 1000L;
	}

	static void later(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	static <T> void answer(final TIMValueCallBack<T> callBack, final T value) {
		later(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(value);
			}
		});
	}

	static void answer(final TIMCallBack callBack) {
		later(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess();
			}
		});
	}

	static <T> void fail(final TIMValueCallBack<T> callBack, final int code, final String desc) {
		later(new Runnable() {
			@Override
			public void run() {
				callBack.onError(code, desc);
			}
		});
	}

	static void fail(final TIMCallBack callBack, final int code, final String desc) {
		later(new Runnable() {
			@Override
			public void run() {
				callBack.onError(code, desc);
			}
		});
	}

	static String key(TIMConversationType type, String peer) {
		return type + "/" + peer;
	}

	static Map<String, Conversation> conversationsOf(String user) {
		Map<String, Conversation> map = conversations.get(user);
		if (map == null) {
			map = new LinkedHashMap<String, Conversation>();
			conversations.put(user, map);
		}
		return map;
	}

	/** The user's conversation, made when create is set and it is missing. */
	static Conversation conversation(String user, TIMConversationType type, String peer, boolean create) {
		Map<String, Conversation> map = conversationsOf(user);
		Conversation conversation = map.get(key(type, peer));
		if (conversation == null && create) {
			conversation = new Conversation(type, peer);
			map.put(key(type, peer), conversation);
		}
		return conversation;
	}

	/** The logged-in user's conversations, the latest first. */
	static List<Conversation> conversationsOfLoginUser() {
		List<Conversation> list = new ArrayList<Conversation>();
		if (loginUser != null) {
			list.addAll(conversationsOf(loginUser).values());
			Collections.sort(list, new Comparator<Conversation>() {
				@Override
				public int compare(Conversation a, Conversation b) {
					return Long.compare(b.time, a.time);
				}
			});
		}
		return list;
	}

	/**
	 * Hands a received copy to the user's listeners when the user is here; a stored one also goes
	 * into the user's conversation, unread (and to the listeners at the next login if away).
	 */
	static void receive(String user, TIMConversationType type, String peer, TIMMessage sent, boolean store) {
		final TIMMessage copy = sent.copyFor(new TIMConversation(user, type, peer));
		if (store) {
			Conversation conversation = conversation(user, type, peer, true);
			conversation.messages.add(copy);
			conversation.unread++;
			conversation.time = copy.timestamp();
			if (!isLoggedIn(user)) {
				conversation.undelivered.add(copy);
			}
		}
		if (isLoggedIn(user)) {
			later(new Runnable() {
				@Override
				public void run() {
					MessageEvent.getInstance().onNewMessage(copy);
				}
			});
		}
	}

	/** Hands the messages received while away to the logged-in user's listeners. */
	static void deliverUndelivered() {
		for (Conversation conversation : conversationsOfLoginUser()) {
			for (final TIMMessage message : conversation.undelivered) {
				later(new Runnable() {
					@Override
					public void run() {
						MessageEvent.getInstance().onNewMessage(message);
					}
				});
			}
			conversation.undelivered.clear();
		}
	}

	static Map<String, String> friendsOf(String user) {
		Map<String, String> map = friends.get(user);
		if (map == null) {
			map = new LinkedHashMap<String, String>();
			friends.put(user, map);
		}
		return map;
	}

	static List<TIMFriendFutureItem> decidedOf(String user) {
		List<TIMFriendFutureItem> list = decided.get(user);
		if (list == null) {
			list = new ArrayList<TIMFriendFutureItem>();
			decided.put(user, list);
		}
		return list;
	}

	static Request request(String from, String to) {
		for (Request request : requests) {
			if (request.from.equals(from) && request.to.equals(to)) {
				return request;
			}
		}
		return null;
	}

	/** The IM keeps no nick names or remarks: a profile is the identifier. */
	static TIMUserProfile profile(String identifier) {
		TIMUserProfile profile = new TIMUserProfile();
		profile.setIdentifier(identifier);
		return profile;
	}

	/** The group when the user is a member of it, else null. */
	static Group groupOf(String user, String groupId) {
		Group group = groupId == null ? null : groups.get(groupId);
		return group != null && group.members.containsKey(user) ? group : null;
	}

	/** The group as the member sees it in the group cache. */
	static TIMGroupCacheInfo cacheInfo(Group group, String member) {
		TIMGroupDetailInfo info = new TIMGroupDetailInfo();
		info.setGroupId(group.id);
		info.setGroupName(group.name);
		info.setGroupType(group.type);
		info.setMemberNum(group.members.size());
		TIMGroupBasicSelfInfo self = new TIMGroupBasicSelfInfo();
		self.setRole(group.members.get(member));
		self.setRecvMsgOption(TIMGroupReceiveMessageOpt.ReceiveAndNotify);
		return new TIMGroupCacheInfo(info, self);
	}

	/** Tells the friendship listeners of a change when it concerns the logged-in user. */
	static void friendshipChanged(String user, final FriendshipEvent.NotifyType type, final Object data) {
		if (isLoggedIn(user)) {
			later(new Runnable() {
				@Override
				public void run() {
					FriendshipEvent.getInstance().post(type, data);
				}
			});
		}
	}

	/** Tells the group listeners of a change when it concerns the logged-in user. */
	static void groupChanged(String user, final GroupEvent.NotifyType type, final Object data) {
		if (isLoggedIn(user)) {
			later(new Runnable() {
				@Override
				public void run() {
					GroupEvent.getInstance().post(type, data);
				}
			});
		}
	}

	/** Puts a group tips message from opUser into every member's group conversation. */
	static void groupTips(Group group, String opUser, TIMGroupTipsType type) {
		TIMMessage tips = new TIMMessage();
		tips.addElement(new TIMGroupTipsElem(opUser, type));
		tips.setSender(opUser);
		tips.setTimestamp(now());
		for (String member : group.members.keySet()) {
			receive(member, TIMConversationType.Group, group.id, tips, true);
		}
	}

	/** Tells every member that is here how the group now looks. */
	static void groupUpdated(Group group) {
		for (String member : group.members.keySet()) {
			groupChanged(member, GroupEvent.NotifyType.UPDATE, cacheInfo(group, member));
		}
	}
}
