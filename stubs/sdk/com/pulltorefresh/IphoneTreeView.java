package com.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * Stand-in for the pinned-header tree list of the pull-to-refresh UI library (not served here):
 * an ExpandableListView; the stand-in does not draw the header view it is given pinned over the
 * list.
 */
public class IphoneTreeView extends ExpandableListView {

	public IphoneTreeView(Context context) {
		super(context);
	}

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaderView(View view) {
	}
}
