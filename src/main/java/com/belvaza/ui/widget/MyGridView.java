/*
 * GridView with two optional behaviours. When slideEnabled is false, onMeasure passes an unbounded
 * AT_MOST height so the grid measures every row and takes its full height, for nesting inside a
 * scrolling parent. Touch handling has two paths. With a blank-touch listener set, lifting a
 * finger over no item goes to the listener, and its return value becomes the result. Without a
 * listener, moves smaller than the touch slop are swallowed before the grid sees them. The
 * context-only constructors default to scrolling, while the XML constructors leave slideEnabled
 * false.
 */
package com.belvaza.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * 自定义GridView,可设置为不滚动,并支持点击空白位置的处理
 * 
 */
public class MyGridView extends GridView {
	private float downX;
	private float downY;
	private boolean slideEnabled = false;
	private ViewConfiguration viewConfig;

	public final int noPosition = -1;
	public OnTouchBlankPositionListener touchBlankListener;

	public MyGridView(Context context) {
		this(context, true);
	}

	public MyGridView(Context context, boolean slideEnabled) {
		super(context);
		this.slideEnabled = slideEnabled;
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isSlideEnabled() {
		return slideEnabled;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (slideEnabled) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// 设置不滚动
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST));
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (touchBlankListener != null) {
			// A disabled view is reported as consuming the event only if it is clickable or
			// long-clickable, and the grid's own handling is skipped.
			if (!isEnabled()) {
				// 禁用状态下不处理事件,但可点击的视图仍然消费事件
				return isClickable() || isLongClickable();
			}

			// Only ACTION_UP is checked here; every other action falls through to the normal grid
			// handling.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				// pointToPosition returns INVALID_POSITION (-1) when no item lies under the point,
				// which matches noPosition.
				if (pointToPosition((int) ev.getX(), (int) ev.getY()) == noPosition) {// 是点击在空视图上的第空位置
					return touchBlankListener.onTouchBlank();// 调用者自己决定是否屏蔽事件传播
				}

			}
		} else {
			int ev_action = ev.getAction();
			int action = ev_action & MotionEvent.ACTION_MASK;
			// The touch slop is read from ViewConfiguration on the first event that reaches this
			// path and is then cached.
			if (viewConfig == null) {
				viewConfig = ViewConfiguration.get(getContext());
			}
			float x = ev.getX();
			float y = ev.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// Distances are measured from the last ACTION_DOWN point. For example, with a 16px
				// slop a 10px drag returns false, and the grid never scrolls for it.
				float moveX = downX - x;
				float moveY = downY - y;
				// A move reaches the grid once either axis exceeds the touch slop; otherwise it
				// is reported as unconsumed.
				if (Math.abs(moveX) < viewConfig.getScaledTouchSlop()
						&& Math.abs(moveY) < viewConfig.getScaledTouchSlop()) {
					return false;
				}
				break;
			case MotionEvent.ACTION_UP:
				downX = x;
				downY = y;
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 自定义触摸空白处理,某些情况下需要点击空位置之后不向下传播事件的需求
	 * 
	 * 
	 */
	public interface OnTouchBlankPositionListener {
		/**
		 * 当点击在空白位置时处理
		 * 
		 * @return true表示屏蔽事件传播，false表示并不屏蔽事件传播
		 */
		boolean onTouchBlank();
	}

	public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
		this.touchBlankListener = listener;
	}

	public void setSlide(boolean slide) {
		this.slideEnabled = slide;
	}
}
