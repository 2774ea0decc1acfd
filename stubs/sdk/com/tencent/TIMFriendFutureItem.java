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

	void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public TIMUserProfile getProfile() {
		return profile;
	}

	void setProfile(TIMUserProfile profile) {
		this.profile = profile;
	}

	public TIMFutureFriendType getType() {
		return type;
	}

	void setType(TIMFutureFriendType type) {
		this.type = type;
	}

	public long getAddTime() {
		return addTime;
	}

	void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public String getAddWording() {
		return addWording;
	}

	void setAddWording(String addWording) {
		this.addWording = addWording;
	}
}
