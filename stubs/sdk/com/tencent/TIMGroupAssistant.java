package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. Not logged in: the group cache is empty.
 */
public class TIMGroupAssistant {

	private static final TIMGroupAssistant instance = new TIMGroupAssistant();

	public static TIMGroupAssistant getInstance() {
		return instance;
	}

	public List<TIMGroupCacheInfo> getGroups(List<String> groupIds) {
		return new ArrayList<TIMGroupCacheInfo>();
	}
}
