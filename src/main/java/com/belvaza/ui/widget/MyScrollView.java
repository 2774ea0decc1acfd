/*
 * ScrollView that intercepts touches only for mostly vertical drags and flings at a tenth of the
 * requested speed; fading edges are turned off.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只在竖直方向滑动时拦截事件的ScrollView
 *
 */
public class MyScrollView extends ScrollView {

	private GestureDetector gestureDetector;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(getContext(), new ScrollGestureListener());
		setFadingEdgeLength(0);
	}

	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// atan2 of two absolute distances yields 0 to 90 degrees, so the test reduces to angle
			// >= 45, meaning vertical movement at least as large as horizontal. For example, dx=10
			// and dy=5 give about 26.6 degrees, which returns false.
			double angle = Math.atan2(Math.abs(distanceY), Math.abs(distanceX)) * 180.0 / Math.PI;
			return !(angle < 45) && !(angle > 315) && !(135 < angle && angle < 225);
		}
	}

	@Override
	public void fling(int velocityY) {
		// For example, a fling velocity of 5000 px/s becomes 500.
		super.fling(velocityY / 10);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because && short-circuits, the gesture detector sees an event only when ScrollView
		// itself wants to intercept it.
		return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	}
}
