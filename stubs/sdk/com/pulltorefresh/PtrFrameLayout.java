package com.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pulltorefresh.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Ultra-Pull-To-Refresh frame layout, in the package of the app's own copy of
 * that library (the served library lies in another package). It holds the content view and an
 * optional header; there is no drag gesture (so pull mode,
 * resistance and close durations have no effect): autoRefresh starts a refresh (if the handler
 * allows it) and refreshComplete ends it, calling the same callbacks in the same order as the
 * library. addPtrUIHandler adds a UI handler.
 */
public class PtrFrameLayout extends FrameLayout {

	private PtrHandler ptrHandler;
	private final List<PtrUIHandler> uiHandlers = new ArrayList<PtrUIHandler>();
	private final PtrIndicator indicator = new PtrIndicator();
	private View headerView;
	private boolean refreshing;
	private float ratioOfHeaderHeightToRefresh = 1.2f;

	public PtrFrameLayout(Context context) {
		super(context);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaderView(View header) {
		if (headerView != null) {
			removeView(headerView);
		}
		headerView = header;
		header.setVisibility(View.GONE);
		addView(header);
	}

	public void setPtrHandler(PtrHandler handler) {
		this.ptrHandler = handler;
	}

	public void autoRefresh() {
		View content = getChildCount() > 0 ? getChildAt(0) : null;
		if (refreshing || ptrHandler == null || !ptrHandler.checkCanDoRefresh(this, content, headerView)) {
			return;
		}
		refreshing = true;
		if (headerView != null) {
			headerView.setVisibility(View.VISIBLE);
		}
		for (PtrUIHandler handler : uiHandlers) {
			handler.onUIRefreshPrepare(this);
			handler.onUIRefreshBegin(this);
		}
		ptrHandler.onRefreshBegin(this);
	}

	/** Ends the refresh. */
	public void refreshComplete() {
		if (!refreshing) {
			return;
		}
		refreshing = false;
		for (PtrUIHandler handler : uiHandlers) {
			handler.onUIRefreshComplete(this);
			handler.onUIReset(this);
		}
		if (headerView != null) {
			headerView.setVisibility(View.GONE);
		}
	}

	/** Adds a UI handler. */
	public void addPtrUIHandler(PtrUIHandler handler) {
		uiHandlers.add(handler);
	}

	public int getOffsetToRefresh() {
		return headerView == null ? 0 : (int) (headerView.getHeight() * ratioOfHeaderHeightToRefresh);
	}

	public void setPullToRefresh(boolean pullToRefresh) {
	}

	public void setKeepHeaderWhenRefresh(boolean keepHeaderWhenRefresh) {
	}

	public void setResistance(float resistance) {
	}

	public void setRatioOfHeaderHeightToRefresh(float ratio) {
		this.ratioOfHeaderHeightToRefresh = ratio;
	}

	public void setDurationToClose(int duration) {
	}

	public void setDurationToCloseHeader(int duration) {
	}
}
