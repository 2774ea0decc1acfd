package com.tencent;

import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. 
 */
public class TIMFriendGroup {

	private String groupName;
	private List<TIMUserProfile> profiles;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<TIMUserProfile> getProfiles() {
		return profiles;
	}
}
