package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. The group cache: the groups of the in-memory IM (ImStore) the logged-in user is in;
 * empty while nobody is logged in.
 */
public class TIMGroupAssistant {

	private static final TIMGroupAssistant instance = new TIMGroupAssistant();

	public static TIMGroupAssistant getInstance() {
		return instance;
	}

	/** The named groups, or every group of the user for null. */
	public List<TIMGroupCacheInfo> getGroups(List<String> groupIds) {
		List<TIMGroupCacheInfo> infos = new ArrayList<TIMGroupCacheInfo>();
		if (ImStore.loginUser != null) {
			for (ImStore.Group group : ImStore.groups.values()) {
				if (group.members.containsKey(ImStore.loginUser) && (groupIds == null || groupIds.contains(group.id))) {
					infos.add(ImStore.cacheInfo(group, ImStore.loginUser));
				}
			}
		}
		return infos;
	}
}
