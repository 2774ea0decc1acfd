package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. The result of one member of an invite or removal: 1 done, 0 failed, 2 already a member.
 */
public class TIMGroupMemberResult {

	private final String user;
	private final long result;

	TIMGroupMemberResult(String user, long result) {
		this.user = user;
		this.result = result;
	}
}
