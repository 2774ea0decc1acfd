/*
 * Sizes a GridView to fit all its items so it does not scroll inside an outer scrolling list.
 * adjustHeight measures the adapter's first item with no size limit, takes that height for every
 * row, and writes the total into the view's layout params. The other two methods lead to it, and
 * adjustGridLayout sets the column count first.
 */
package com.belvaza.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 让嵌在列表中的GridView按内容撑开高度
 */
public class GridViewUtil {

	/**
	 * 按列数和第一项的高度计算并设置GridView的高度，没有数据时高度为0
	 */
	public static void adjustHeight(GridView gridView, int numColumns) {
		ListAdapter adapter = gridView.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		int height = 0;
		if (count > 0) {
			View item = adapter.getView(0, null, gridView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// Rounds up, so 7 items in 3 columns give (7 + 2) / 3 = 3 rows; numColumns must be
			// positive, as 0 divides by zero.
			int rows = (count + numColumns - 1) / numColumns;
			// Example: items 100 px tall, 3 rows, spacing 10 and padding 8 top and bottom give 300
			// + 20 + 16 = 336 px.
			height = item.getMeasuredHeight() * rows + gridView.getVerticalSpacing() * (rows - 1)
					+ gridView.getPaddingTop() + gridView.getPaddingBottom();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// When the view has no layout params the computed height is not applied.
		if (params != null) {
			params.height = height;
			gridView.setLayoutParams(params);
		}
	}

	/** 同adjustHeight */
	public static void setGridViewHeight(GridView gridView, int numColumns) {
		adjustHeight(gridView, numColumns);
	}

	/**
	 * 设置列数后调整高度
	 */
	public static void adjustGridLayout(GridView gridView, int numColumns) {
		// The column count is set first so the grid lays out with the same count the height was
		// computed for.
		gridView.setNumColumns(numColumns);
		adjustHeight(gridView, numColumns);
	}
}
