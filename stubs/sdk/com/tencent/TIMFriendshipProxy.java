package com.tencent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. The friend cache: the logged-in user's friends in the in-memory IM (ImStore), by friend
 * group; empty while nobody is logged in.
 */
public class TIMFriendshipProxy {

	private static final TIMFriendshipProxy instance = new TIMFriendshipProxy();

	public static TIMFriendshipProxy getInstance() {
		return instance;
	}

	/** The named friend groups, or every group for null. */
	public List<TIMFriendGroup> getFriendsByGroups(List<String> groups) {
		Map<String, TIMFriendGroup> byName = new LinkedHashMap<String, TIMFriendGroup>();
		if (ImStore.loginUser != null) {
			for (Map.Entry<String, String> friend : ImStore.friendsOf(ImStore.loginUser).entrySet()) {
				if (groups != null && !groups.contains(friend.getValue())) {
					continue;
				}
				TIMFriendGroup group = byName.get(friend.getValue());
				if (group == null) {
					group = new TIMFriendGroup(friend.getValue());
					byName.put(friend.getValue(), group);
				}
				group.getProfiles().add(ImStore.profile(friend.getKey()));
			}
		}
		return new ArrayList<TIMFriendGroup>(byName.values());
	}
}
