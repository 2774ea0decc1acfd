package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. Enum of the SDK.
 */
public enum TIMGroupTipsType {
	Join, Quit, Kick, ModifyGroupInfo
}
