/*
 * Shows a one-off tip bubble in a PopupWindow. Each method builds a padded TextView and wraps it
 * in a focusable popup with a translucent dark background. A touch outside or a tap on the text
 * closes it. The text is measured and placed so its bottom edge sits at a point: showTip takes a
 * window position, and showTips reads the anchor's position in its window.
 */
package com.belvaza.utils;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 引导提示气泡
 */
public class PopWindowTipsUtil {

	/**
	 * Shows a tip above the anchor at the given window position; a tap closes it.
	 */
	public static void showTip(Activity activity, View anchor, Point location) {
		// Skipped once the activity is finishing, because its window can no longer take a popup.
		if (activity.isFinishing()) {
			return;
		}
		TextView tipView = new TextView(activity);
		tipView.setText("点击这里查看领款机位置");
		tipView.setPadding(20, 12, 20, 12);
		final PopupWindow popupWindow = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// On older platform versions, closing on an outside touch only works when the popup has a
		// background.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xCC000000));
		popupWindow.setOutsideTouchable(true);
		tipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Measured with no size limit so its height is known before it is shown.
		tipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// Subtracting the measured height puts the bubble above the point, and the clamp keeps it
		// inside the window top: y 30 with a 50 px bubble shows at 0.
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location.x,
				Math.max(0, location.y - tipView.getMeasuredHeight()));
	}

	/**
	 * Shows the post page guide just above the anchor; a tap closes it.
	 */
	public static void showTips(Activity activity, View anchor) {
		if (activity.isFinishing()) {
			return;
		}
		TextView tipView = new TextView(activity);
		tipView.setText("点击这里选择谁可以看");
		tipView.setPadding(20, 12, 20, 12);
		final PopupWindow popupWindow = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xCC000000));
		popupWindow.setOutsideTouchable(true);
		tipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		int[] location = new int[2];
		// The anchor's top-left corner in its window, so the bubble's bottom meets the anchor's
		// top edge.
		anchor.getLocationInWindow(location);
		tipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0],
				Math.max(0, location[1] - tipView.getMeasuredHeight()));
	}
}
