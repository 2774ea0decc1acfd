package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * Stand-in for the AndroidSwipeLayout library (daimajia swipe), which no registry serves here: only
 * the members the app uses. The first child is the bottom view (the row's actions), kept at the
 * right edge and hidden; the last child is the surface. Dragging the surface to the left opens
 * the row (the surface moves aside and the actions show), dragging it back or close() covers them
 * again. A tap on an open row closes it; on a closed row it is passed on as a click on the row of
 * the list around it.
 */
public class SwipeLayout extends FrameLayout {

	private boolean open;
	private float downX;
	private boolean dragged;

	public SwipeLayout(Context context) {
		super(context);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void open() {
		open = true;
		show();
	}

	public void close() {
		open = false;
		show();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// the surface takes no touches of its own; the actions, once shown, keep theirs
		return !open || getChildCount() < 2 || event.getX() < getWidth() - getChildAt(0).getWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			dragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - downX;
			if (!dragged && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragged = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				if (dx < 0) {
					open();
				} else {
					close();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragged && open) {
				close();
			} else if (!dragged && getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) getParent();
				int position = list.getPositionForView(this);
				list.performItemClick(this, position, list.getItemIdAtPosition(position));
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getChildCount() > 1) {
			View actions = getChildAt(0);
			actions.offsetLeftAndRight(getWidth() - actions.getRight());
		}
		show();
	}

	private void show() {
		if (getChildCount() > 1) {
			View actions = getChildAt(0);
			actions.setVisibility(open ? VISIBLE : INVISIBLE);
			getChildAt(getChildCount() - 1).setTranslationX(open ? -actions.getWidth() : 0);
		}
	}
}
