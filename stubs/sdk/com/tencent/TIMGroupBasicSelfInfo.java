package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. 
 */
public class TIMGroupBasicSelfInfo {

	private TIMGroupReceiveMessageOpt recvMsgOption;
	private TIMGroupMemberRoleType role;

	public TIMGroupReceiveMessageOpt getRecvMsgOption() {
		return recvMsgOption;
	}

	void setRecvMsgOption(TIMGroupReceiveMessageOpt recvMsgOption) {
		this.recvMsgOption = recvMsgOption;
	}

	public TIMGroupMemberRoleType getRole() {
		return role;
	}

	void setRole(TIMGroupMemberRoleType role) {
		this.role = role;
	}
}
