package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. 
 */
public class TIMFriendResult {

	private TIMFriendStatus status;

	public TIMFriendStatus getStatus() {
		return status;
	}

	void setStatus(TIMFriendStatus status) {
		this.status = status;
	}
}
