package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. 
 */
public class TIMGroupMemberInfo {

	private String user;
	private String nameCard;
	private long silenceSeconds;
	private TIMGroupMemberRoleType role;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getNameCard() {
		return nameCard;
	}

	public long getSilenceSeconds() {
		return silenceSeconds;
	}

	public TIMGroupMemberRoleType getRole() {
		return role;
	}

	public void setRole(TIMGroupMemberRoleType role) {
		this.role = role;
	}
}
