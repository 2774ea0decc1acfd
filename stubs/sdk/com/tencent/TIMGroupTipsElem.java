package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. A group tips element: the in-memory IM (ImStore) puts one into each member's group
 * conversation when the group changes; the op user is the member the change is about (who joined,
 * quit or was removed, or who changed the group's data).
 */
public class TIMGroupTipsElem extends TIMElem {

	private String opUser;
	private TIMGroupTipsType tipsType;

	TIMGroupTipsElem(String opUser, TIMGroupTipsType tipsType) {
		this.opUser = opUser;
		this.tipsType = tipsType;
	}

	@Override
	public TIMElemType getType() {
		return TIMElemType.GroupTips;
	}

	public String getOpUser() {
		return opUser;
	}

	public TIMGroupTipsType getTipsType() {
		return tipsType;
	}
}
