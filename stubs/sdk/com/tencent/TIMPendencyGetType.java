package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. Enum of the SDK.
 */
public enum TIMPendencyGetType {
	TIM_PENDENCY_GET_COME_IN, TIM_PENDENCY_GET_SEND_OUT, TIM_PENDENCY_GET_BOTH
}
