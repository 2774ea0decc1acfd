package com.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the Ultra-Pull-To-Refresh classic frame, in the package of the app's own copy of
 * that library, which the layouts name (the served library lies in another package): the frame
 * plus the "last updated" key it shows in its header.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

	private Object lastUpdateTimeRelateObject;

	public PtrClassicFrameLayout(Context context) {
		super(context);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLastUpdateTimeRelateObject(Object object) {
		this.lastUpdateTimeRelateObject = object;
	}
}
