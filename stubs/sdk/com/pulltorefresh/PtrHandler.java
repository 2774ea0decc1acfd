package com.pulltorefresh;

import android.view.View;

/**
 * Stand-in for the Ultra-Pull-To-Refresh handler (the library is not served here).
 */
public interface PtrHandler {
	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	void onRefreshBegin(PtrFrameLayout frame);
}
