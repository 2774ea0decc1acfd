package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls.  The in-memory IM stand-in makes no group tips.
 */
public class TIMGroupTipsElem extends TIMElem {

	private String opUser;
	private TIMGroupTipsType tipsType;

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
