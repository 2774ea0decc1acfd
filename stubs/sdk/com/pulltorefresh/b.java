package com.pulltorefresh;

import android.view.View;

/**
 * Stand-in for the Ultra-Pull-To-Refresh handler under the name the app calls (the library is not
 * served here): a starts the refresh, b tells whether the content may be pulled.
 */
public abstract class b implements PtrHandler {

	public abstract void a(PtrFrameLayout frame);

	public abstract boolean b(PtrFrameLayout frame, View content, View header);

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return b(frame, content, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		a(frame);
	}
}
