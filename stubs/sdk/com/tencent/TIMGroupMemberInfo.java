package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. The IM stand-in keeps no name cards and silences nobody.
 */
public class TIMGroupMemberInfo {

	private final String user;
	private final TIMGroupMemberRoleType role;

	TIMGroupMemberInfo(String user, TIMGroupMemberRoleType role) {
		this.user = user;
		this.role = role;
	}

	public String getUser() {
		return user;
	}

	public String getNameCard() {
		return "";
	}

	public long getSilenceSeconds() {
		return 0;
	}

	public TIMGroupMemberRoleType getRole() {
		return role;
	}
}
