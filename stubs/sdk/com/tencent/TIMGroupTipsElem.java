package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. 
 */
public class TIMGroupTipsElem extends TIMElem {

	private String groupId;
	private String opUser;
	private TIMGroupTipsType tipsType;

	@Override
	public TIMElemType getType() {
		return TIMElemType.GroupTips;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getOpUser() {
		return opUser;
	}

	public TIMGroupTipsType getTipsType() {
		return tipsType;
	}
}
