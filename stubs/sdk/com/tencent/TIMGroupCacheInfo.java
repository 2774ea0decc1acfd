package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. A group as one member sees it in the group cache.
 */
public class TIMGroupCacheInfo {

	private final TIMGroupDetailInfo groupInfo;
	private final TIMGroupBasicSelfInfo selfInfo;

	TIMGroupCacheInfo(TIMGroupDetailInfo groupInfo, TIMGroupBasicSelfInfo selfInfo) {
		this.groupInfo = groupInfo;
		this.selfInfo = selfInfo;
	}

	public TIMGroupDetailInfo getGroupInfo() {
		return groupInfo;
	}

	public TIMGroupBasicSelfInfo getSelfInfo() {
		return selfInfo;
	}
}
