package com.pulltorefresh;

import android.view.View;

/**
 * Stand-in for the Ultra-Pull-To-Refresh handler, in the package of the app's own copy of that
 * library (the served library lies in another package).
 */
public interface PtrHandler {
	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	void onRefreshBegin(PtrFrameLayout frame);
}
