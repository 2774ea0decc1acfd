package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. 
 */
public class TIMAddFriendRequest {

	private String identifier;
	private String remark;
	private String friendGroup;
	private String addWording;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	String getFriendGroup() {
		return friendGroup;
	}

	public void setFriendGroup(String friendGroup) {
		this.friendGroup = friendGroup;
	}

	String getAddWording() {
		return addWording;
	}

	public void setAddWording(String addWording) {
		this.addWording = addWording;
	}
}
