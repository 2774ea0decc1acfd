package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. 
 */
public class TIMGroupCacheInfo {

	private TIMGroupDetailInfo groupInfo;
	private TIMGroupBasicSelfInfo selfInfo;

	public TIMGroupDetailInfo getGroupInfo() {
		return groupInfo;
	}

	public TIMGroupBasicSelfInfo getSelfInfo() {
		return selfInfo;
	}
}
