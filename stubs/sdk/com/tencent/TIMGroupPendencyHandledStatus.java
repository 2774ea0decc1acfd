package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. Enum of the SDK.
 */
public enum TIMGroupPendencyHandledStatus {
	NOT_HANDLED, HANDLED_BY_OTHER, HANDLED_BY_SELF
}
