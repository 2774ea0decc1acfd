package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. The in-memory IM stand-in's invites need no answer, so it makes no group requests.
 */
public class TIMGroupPendencyItem {

	private String fromUser;
	private String toUser;
	private long addTime;
	private TIMGroupPendencyGetType pendencyType;

	public String getFromUser() {
		return fromUser;
	}

	public String getToUser() {
		return toUser;
	}

	public long getAddTime() {
		return addTime;
	}

	public TIMGroupPendencyGetType getPendencyType() {
		return pendencyType;
	}
}
