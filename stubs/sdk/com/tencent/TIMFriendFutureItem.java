package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. 
 */
public class TIMFriendFutureItem {

	private String identifier;
	private TIMUserProfile profile;
	private TIMFutureFriendType type;
	private long addTime;
	private String addWording;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public TIMUserProfile getProfile() {
		return profile;
	}

	public TIMFutureFriendType getType() {
		return type;
	}

	public void setType(TIMFutureFriendType type) {
		this.type = type;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public String getAddWording() {
		return addWording;
	}

	public void setAddWording(String addWording) {
		this.addWording = addWording;
	}
}
