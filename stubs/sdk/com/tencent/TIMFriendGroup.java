package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. 
 */
public class TIMFriendGroup {

	private final String groupName;
	private final List<TIMUserProfile> profiles = new ArrayList<TIMUserProfile>();

	TIMFriendGroup(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}

	public List<TIMUserProfile> getProfiles() {
		return profiles;
	}
}
