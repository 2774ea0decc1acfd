package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. Not logged in: no friends are cached.
 */
public class TIMFriendshipProxy {

	private static final TIMFriendshipProxy instance = new TIMFriendshipProxy();

	public static TIMFriendshipProxy getInstance() {
		return instance;
	}

	public List<TIMFriendGroup> getFriendsByGroups(List<String> groups) {
		return new ArrayList<TIMFriendGroup>();
	}
}
