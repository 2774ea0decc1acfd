package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. Enum of the SDK.
 */
public enum TIMFutureFriendType {
	TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE, TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE, TIM_FUTURE_FRIEND_DECIDE_TYPE, TIM_FUTURE_FRIEND_RECOMMEND_TYPE
}
