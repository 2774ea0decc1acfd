/*
 * UI helpers: hex color and size constants, a process-wide guard against rapid repeat clicks,
 * builders for ColorStateList and StateListDrawable selectors, a focus routine that fakes a tap,
 * and dp/px conversion. The selector builders rely on Android choosing the first state set that
 * matches a view's current state, so the order in which states are listed decides which color or
 * drawable wins.
 */
package com.drarara.mobile.virtualcard.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * 界面辅助类
 */
public class ViewUtil {
	// 颜色代码
	public static final String COLOR_WHITE = "#FFFFFF";
	public static final String COLOR_SEP_D9 = "#D9D9D9";
	public static final String COLOR_SEP_F2 = "#F2F2F2";
	public static final String COLOR_GRAY_F4 = "#F4F4F4";
	public static final String COLOR_66 = "#666666";
	public static final String COLOR_99 = "#999999";
	/**
	 * Eight-digit codes carry alpha first (AARRGGBB), so COLOR_TRANS is fully transparent.
	 */
	public static final String COLOR_TRANS = "#00000000";
	public static final String COLOR_TOAST_BG = "#494949";
	public static final String COLOR_BUTTON_ENABLE = "#FFB830";
	public static final String COLOR_BUTTON_PRESSED = "#A0FEBB39";
	public static final String COLOR_BUTTON_DISABLE = "#DDDDDD";
	
	/**
	 * Callers get the value, not the name's suffix: PT_24 yields 13f.
	 */
	public static final float PT_24 = 13f;
	public static final float PT_26 = 14f;
	public static final float PT_28 = 15f;
	public static final float PT_30 = 16f;
	public static final float PT_32 = 17f;
	public static final float PT_34 = 18f;

    /**
     * Shared by every caller in the process, so a click on one view within the window after a
     * click on another view also counts as fast.
     */
    private static long lastClickTime;

    /**
     * 防止View双击事件
     * @return
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Only a gap strictly between 0 and 800 ms counts; e.g. last click at 1000, now 1500 gives
        // 500 and returns true. The first call, with lastClickTime at 0, gives a huge gap and
        // returns false, and a clock that moved backwards gives a gap of 0 or less, also false.
        if ( 0 < timeD && timeD < 800) {
            // The timestamp is updated on both paths, so taps every 500 ms keep being reported as
            // fast.
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }

	/**
	 * 创建Selector
	 * @param normal
	 * @param pressed
	 * @param focused
	 * @param disabled
	 * @return
	 */
	public static ColorStateList createColorStateList(int normal,
			int pressed, int focused, int disabled) {
		// colors[i] pairs with states[i] and the first matching set wins, so a pressed enabled
		// view shows pressed even if it is also focused.
		int[] colors = new int[] {pressed, focused,
				normal, focused, disabled, normal };
		int[][] states = new int[6][];
		states[0] = new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused };
		states[2] = new int[] { android.R.attr.state_enabled };
		states[3] = new int[] { android.R.attr.state_focused };
		// A view matching none of the sets above but with window focus, such as a disabled view,
		// shows the disabled color.
		states[4] = new int[] { android.R.attr.state_window_focused };
		// An empty set matches every state, so it is the fallback and must stay last.
		states[5] = new int[] {};
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}
	
	public static ColorStateList createColorStateList4Check(int checked, int unChecked) {
		// Disabled views fall through to the last, empty set and show the checked color whether
		// checked or not.
		int[] colors = new int[] {checked, unChecked,
				checked };
		int[][] states = new int[3][];
		states[0] = new int[] { android.R.attr.state_checked, android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_enabled };
		states[2] = new int[] {};
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}
	
	/**
	 * 构建Selector
	 * @param context
	 * @param normal
	 * @param pressed
	 * @param focused
	 * @param disabled
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static StateListDrawable newSelector(Context context, int normal,
			  int pressed, int focused, int disabled) {
		 StateListDrawable bg = new StateListDrawable();
		 // -1 means no drawable for that state and adds a null entry; any other id must exist, or
		 // getDrawable throws.
		 Drawable normalDrawable = normal==-1?null:context.getResources()
		 .getDrawable(normal);
		 Drawable pressedDrawable = pressed==-1?null:context.getResources()
		 .getDrawable(pressed);
		 Drawable focusedDrawable = focused==-1?null:context.getResources()
		 .getDrawable(focused);
		 Drawable disabledDrawable = disabled==-1?null:context.getResources()
		 .getDrawable(disabled);
		
		 // View.PRESSED_ENABLED_STATE_SET
		 bg.addState(new int[] {
		 android.R.attr.state_pressed,
		 android.R.attr.state_enabled }, pressedDrawable);
		 // Same order as createColorStateList: pressed, enabled+focused, enabled, focused,
		 // window-focused, then the empty fallback.
		 bg.addState(new int[] {
		 android.R.attr.state_enabled,
		 android.R.attr.state_focused }, focusedDrawable);
		 // View.ENABLED_STATE_SET
		 bg.addState(new int[] {
		 android.R.attr.state_enabled }, normalDrawable);
		 // View.FOCUSED_STATE_SET
		 bg.addState(new int[] {
		 android.R.attr.state_focused }, focusedDrawable);
		 // View.WINDOW_FOCUSED_STATE_SET
		 bg.addState(new int[] {
		 android.R.attr.state_window_focused }, disabledDrawable);
		 // View.EMPTY_STATE_SET
		 bg.addState(new int[] {}, normalDrawable);
		 return bg;
		 }

	public static StateListDrawable newSelector4Check(Context context, int unChecked,
			  int checked) {
		 StateListDrawable bg = new StateListDrawable();
		 Drawable unCheckDrawable = unChecked==-1?null:context.getResources()
		 .getDrawable(unChecked);
		 Drawable checkedDrawable = checked==-1?null:context.getResources()
		 .getDrawable(checked);

		 // Unlike createColorStateList4Check, a disabled view here falls to the empty set and
		 // shows the unchecked drawable.
		 bg.addState(new int[] {
				 android.R.attr.state_checked, android.R.attr.state_enabled }, checkedDrawable);
		 bg.addState(new int[] {
                 android.R.attr.state_enabled }, unCheckDrawable);
		 bg.addState(new int[] {}, unCheckDrawable);
		 return bg;
	 }

	/**
	 * 设置键盘获取光标
	 * @param view
	 */
	public static void setKeyboardFocus(final View view) {
		try {
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.requestFocus();
			// The synthetic tap is posted to the main looper 100 ms after requestFocus, so it runs
			// after the focus request has been handled.
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// An ACTION_DOWN followed by ACTION_UP at (0,0) makes the view process a tap.
					view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(),
							MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0));
					view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(),
							MotionEvent.ACTION_UP, 0.0f, 0.0f, 0));
				}
			}, 100);
		} catch (Exception e) {
			// A null view throws on the first call inside the try and is only printed here.
			e.printStackTrace();
		}
	}
    
    /**
     * DP转PX
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to nearest; e.g. 10 dp at density
        // 2.75 gives 27.5 + 0.5, so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * PX转DIP
     * @param context
     * @param pxValue
     * @return
     */

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding the other way; e.g. 30 px at density 2.0 gives 15.5, truncated to 15 dp.
        return (int) (pxValue/scale+0.5f);
    }



}
