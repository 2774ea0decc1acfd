/*
 * A LinearLayout that slides itself into view or out of view on vertical swipes by animating
 * translationY. onInterceptTouchEvent records where each gesture starts and arms a one-shot flag,
 * and onTouch measures later moves against that start point to call show or hide. floatType holds
 * the shared state: show moves it from TYPE_NONE to TYPE_ALL, hide moves it back, and each does
 * nothing when already in its target state. Only the constructor with attributes registers the
 * touch listener, so a view built with the one-argument constructor ignores swipes.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class FloatingLayerView extends LinearLayout implements View.OnTouchListener
{
	public enum FloatType
	{
		TYPE_NONE, TYPE_ALL;
	}

	/**
	 * Starts as TYPE_NONE, so the first upward swipe triggers show even if the view is already on
	 * screen.
	 */
	private FloatType floatType = FloatType.TYPE_NONE;
	private int layoutHeight;
	private int layoutWidth;
	private float layoutHeightF;
	private float downX;
	private float downY;
	private float moveX;
	private float moveY;
	private float deltaX;
	private float deltaY;
	private float lastDownX;
	private float lastDownY;
	private float touchX;
	private float touchY;
	private float touchDeltaX;
	private float touchDeltaY;
	private boolean expanded = false;
	private boolean touchActive = false;
	/**
	 * Minimum vertical travel, in event coordinates, before a move counts as a swipe.
	 */
	private int touchSlop = 10;
	/**
	 * Subtracted from the height to get the hidden offset; at 0 the view moves down by its full
	 * height.
	 */
	private float translationOffset = 0.0F;

	public FloatingLayerView(Context context)
	{
		super(context);
	}

	public FloatingLayerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOnTouchListener(this);
	}

	public void setFloatType(FloatType type)
	{
		floatType = type;
	}

	private FloatType getFloatType()
	{
		return floatType;
	}

	private boolean shouldInterceptSwipeUp()
	{
		return false;
	}

	private boolean shouldInterceptSwipeDown()
	{

		return (floatType == FloatType.TYPE_ALL) && expanded;
	}

	private void handleSwipeUp()
	{
		if (getFloatType() == FloatType.TYPE_NONE)
		{
			show();
		} else if (getFloatType() == FloatType.TYPE_ALL)
		{

		}
	}

	/**
	 * Both branches hide; hide itself returns at once when already TYPE_NONE, so a repeated
	 * downward swipe is harmless.
	 */
	private void handleSwipeDown()
	{
		final FloatType type = getFloatType();
		if (type == FloatType.TYPE_NONE)
		{
			hide();
		} else if (type == FloatType.TYPE_ALL)
		{
			hide();
		}
	}

	public void show()
	{
		if (floatType != FloatType.TYPE_ALL)
		{
			setVisibility(VISIBLE);
			// With a height of 600 and offset 0, translationY animates from 600 to 0, sliding the
			// view up from below; visibility is set first so the motion is drawn.
			animateTranslation(new float[] { getHeight() - translationOffset, 0.0F });
			setFloatType(FloatType.TYPE_ALL);
			return;
		}

	}

	public void hide()
	{
		final FloatType type = getFloatType();
		if (type == FloatType.TYPE_NONE)
		{
			return;
		} else
		{
			// The reverse slide leaves visibility unchanged; the view ends up moved below its own
			// position, not hidden.
			animateTranslation(new float[] { 0.0F, getHeight() - translationOffset });
			setFloatType(FloatType.TYPE_NONE);
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			setTouchActive(true);
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = event.getX();
			moveY = event.getY();
			deltaX = Math.abs(downX - moveX);
			deltaY = Math.abs(downY - moveY);
			// A swipe needs more than 10 units of vertical travel and more vertical than
			// horizontal travel: down at y 100 and move to y 130 with x drift 5 gives 30 > 10 and
			// 30 > 5, a downward swipe.
			if (moveY > downY && deltaY > touchSlop && deltaY > deltaX)
			{
				return shouldInterceptSwipeDown();
			}

			if (downY > moveY && deltaY > touchSlop && deltaY > deltaX)
			{
				return shouldInterceptSwipeUp();
			}
			break;

		default:
			break;
		}
		// Moves that are not clear vertical swipes fall back to the LinearLayout default.
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			// The start point comes from onInterceptTouchEvent, since the ACTION_DOWN case here
			// does nothing.
			lastDownX = downX;
			lastDownY = downY;
			touchX = event.getX();
			touchY = event.getY();
			touchDeltaX = Math.abs(lastDownX - touchX);
			touchDeltaY = Math.abs(lastDownY - touchY);
			// Unlike the intercept check, no horizontal comparison is made here, so a diagonal
			// move past the slop also counts.
			if (touchY > lastDownY && touchDeltaY > touchSlop && isTouchActive())
			{
				handleSwipeDown();
			}
			if (lastDownY > touchY && touchDeltaY > touchSlop && isTouchActive())
			{
				handleSwipeUp();
			}
			// Cleared after the first move past touchSlop, so one gesture triggers at most one show or
			// hide. The next ACTION_DOWN seen in onInterceptTouchEvent sets it again.
			if (touchDeltaY > touchSlop)
			{
				setTouchActive(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			return true;
		default:
			break;
		}
		// Returning true for every event keeps this listener receiving the rest of the gesture.
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if (hasFocus)
		{
			layoutHeight = getHeight();
			layoutWidth = getWidth();
			layoutHeightF = layoutHeight;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	private void setTouchActive(boolean active)
	{
		touchActive = active;
	}

	private boolean isTouchActive()
	{
		return touchActive;
	}

	private void animateTranslation(float[] values)
	{
		AnimatorSet set = new AnimatorSet();
		// ObjectAnimator sets the translationY property by name; each slide runs for 500 ms.
		ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", values);
		anim.setDuration(500);
		set.playTogether(new Animator[] { anim });
		set.start();
	}
}
