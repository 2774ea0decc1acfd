/*
 * Scroller that ignores any duration passed to startScroll and always animates over scrollDuration
 * milliseconds, 1500 by default; setScrollDuration changes it for later scrolls.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
		private int scrollDuration = 1500;//滑动速度

		public DurationScroller(Context context) {
			super(context);
		}

		public int getScrollDuration() {
			return scrollDuration;
		}

		public void setScrollDuration(int scrollDuration) {
			this.scrollDuration = scrollDuration;
		}

		public DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		/**
		 * The caller's duration argument is discarded in favour of scrollDuration.
		 */
		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
		                        int duration) {
			super.startScroll(startX, startY, dx, dy, scrollDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, scrollDuration);
		}

	}
