/*
 * ListView that always measures with an unbounded AT_MOST height, so it lays out every row at full
 * height instead of scrolling, for use inside a scrolling parent.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	@Override
	public void onMeasure(int w, int h) {
		int hSize = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(w, hSize);
	}

}
