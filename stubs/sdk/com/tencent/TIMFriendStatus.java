package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. Enum of the SDK.
 */
public enum TIMFriendStatus {
	TIM_FRIEND_STATUS_SUCC, TIM_FRIEND_STATUS_UNKNOWN, TIM_ADD_FRIEND_STATUS_PENDING, TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD, TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST
}
