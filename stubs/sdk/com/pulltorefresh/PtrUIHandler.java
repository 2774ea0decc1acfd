package com.pulltorefresh;

import com.pulltorefresh.indicator.PtrIndicator;

/**
 * Stand-in for the Ultra-Pull-To-Refresh header callbacks, in the package of the app's own copy
 * of that library (the served library lies in another package).
 */
public interface PtrUIHandler {
	void onUIReset(PtrFrameLayout frame);

	void onUIRefreshPrepare(PtrFrameLayout frame);

	void onUIRefreshBegin(PtrFrameLayout frame);

	void onUIRefreshComplete(PtrFrameLayout frame);

	void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
