/*
 * Static helpers for views: ColorStateList and StateListDrawable selectors built from colours or
 * drawable ids, dp/px conversion by display density, a click throttle, a forced focus tap, and
 * AlertDialog builders. The selector methods register their states in the same order, so a text
 * colour and a background built from matching arguments switch together. showAlert(context,
 * message) and showAlertWithCancel both hand off to the four-argument showAlert, which maps a
 * varargs string array onto the title, the message and the button text. The only mutable state is
 * the static lastClickTime, which every caller of isFastDoubleClick in the process shares.
 */
package com.drarara.mobile.supwisdomcard.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * 简要说明：视图工具类
 */
public class ViewUtil
{
    public static final String  COLOR_99              = "#999999";
    public static final String  COLOR_66              = "#666666";
    /** 白色 */
    public static final String  COLOR_WHITE           = "#FFFFFF";
    /** 浅灰 */
    public static final String  COLOR_SEP_D9          = "#D9D9D9";
    public static final String  COLOR_SEP_F2          = "#F2F2F2";


    /** 灰色背景 */
    public static final String  COLOR_GRAY_F4         = "#F4F4F4";


    /** 透明 */
    public static final String  COLOR_TRANS           = "#00000000";
    /** 按钮 - 可用 */
    public static final String  COLOR_BUTTON_ENABLE   = "#FFB830";
    /** 按钮 - 不可用 */
    public static final String  COLOR_BUTTON_DISABLE  = "#DDDDDD";
    /** 按钮 - 按下 */
    public static final String  COLOR_BUTTON_PRESSED  = "#A0FEBB39";
    /** Toast背景 */
    public static final String  COLOR_TOAST_BG        = "#494949";

    /** 字号 // 24PT */
    public static final float   PT_24                 = 13f;
    /** 字号 // 26PT */
    public static final float   PT_26                 = 14f;
    /** 字号 // 28PT */
    public static final float   PT_28                 = 15f;
    /** 字号 // 30PT */
    public static final float   PT_30                 = 16f;
    /** 字号 // 32PT */
    public static final float   PT_32                 = 17f;
    /** 字号 // 34PT */
    public static final float   PT_34                 = 18f;






    /**
     * 最近一次点击的时间
     */
    private static long         lastClickTime;

    /**
     * 设置按钮文字的颜色
     * 
     * @param normal  正常颜色
     * @param pressed 按下颜色
     * @param focused 聚焦颜色
     * @param unable  不可用颜色
     * @return ColorStateList
     * @see android.content.res.ColorStateList
     */
    public static ColorStateList createColorStateList(final int normal, final int pressed, final int focused,
            final int unable)
        {
        // Each colour pairs with the state spec at the same index in states, so both arrays must
        // stay six long and in the same order.
        final int[] colors =
            {
                pressed, focused, normal, focused, unable, normal
            };
        // ColorStateList returns the colour of the first spec the view's state matches, so
        // specific specs must come first: if enabled alone came before pressed+enabled, the
        // pressed colour would never show. Example: a disabled, unfocused view in a focused window
        // fails specs 0 to 3 and takes unable from spec 4, while the same view in an unfocused
        // window falls through to normal.
        final int[][] states = new int[6][];
        states[0] = new int[]
            {
                android.R.attr.state_pressed, android.R.attr.state_enabled
            };
        states[1] = new int[]
            {
                android.R.attr.state_enabled, android.R.attr.state_focused
            };
        states[2] = new int[]
            { android.R.attr.state_enabled };
        states[3] = new int[]
            { android.R.attr.state_focused };
        states[4] = new int[]
            { android.R.attr.state_window_focused };
        // An empty spec matches every state, so it is the fallback and must stay last.
        states[5] = new int[] {};
        return new ColorStateList(states, colors);
        }

    /**
     * 设置按钮文字的颜色(选中和未选中）
     * 
     * @param checked   选中颜色
     * @param uncheched 未选中颜色
     * @return ColorStateList
     * @see android.content.res.ColorStateList
     */
    public static ColorStateList createColorStateList4Check(final int checked, final int uncheched)
        {
        // These colours line up by index with states below, and the first match wins. Example:
        // checked and enabled gives checked, enabled but not checked gives uncheched, and a
        // disabled view skips both and falls to the empty spec, which also gives checked.
        final int[] colors =
            {
                checked, uncheched, checked
            };
        final int[][] states = new int[3][];
        states[0] = new int[]
            { android.R.attr.state_checked, android.R.attr.state_enabled };
        states[1] = new int[]
            { android.R.attr.state_enabled };
        states[2] = new int[] {};
        return new ColorStateList(states, colors);
        }

    /**
     * dp转px
     * 
     * @param dip  dp
     * @return  px
     */
    public static int dip2px(final Context context, final float dip)
        {
        // Density is the number of pixels per dp, e.g. 2.0. For dip 10.3 this gives 20.6 + 0.5 =
        // 21.1, which the cast cuts to 21, so non-negative values round to the nearest pixel.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
        }

    /**
     * 是否快速点击
     * 
     * @return 是否快速点击
     */
    public static boolean isFastDoubleClick()
        {
        // Returns true when less than 800 ms have passed since the previous call from anywhere in
        // the app. The timestamp updates on every call, so calls at 1000, 1500 and 2400 ms return
        // false, true and false (gaps of 500 and 900). The first call compares against 0 and
        // returns false, and a gap of 0, or a negative gap after a clock change, also returns
        // false.
        final long time = System.currentTimeMillis();
        final long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800)
            {
            lastClickTime = time;
            return true;
            }
        lastClickTime = time;
        return false;
        }

    /**
     * 添加按钮按下效果
     * 
     * @param context  上下文
     * @param normal   常规背景
     * @param pressed  按下背景
     * @param focused  聚焦背景
     * @param unable   不可用背景
     * @return StateListDrawable
     * @see android.graphics.drawable.StateListDrawable
     */
    public static StateListDrawable newSelector(final Context context, final int normal, final int pressed,
            final int focused, final int unable)
        {
        // A resource id of -1 means no drawable for that slot, but its state is still added,
        // paired with null.
        final StateListDrawable bg = new StateListDrawable();
        Drawable normalDrawable = null;
        if (normal != -1)
            {
            normalDrawable = context.getResources().getDrawable(normal);
            }
        Drawable pressedDrawable = null;
        if (pressed != -1)
            {
            pressedDrawable = context.getResources().getDrawable(pressed);
            }
        Drawable focusedDrawable = null;
        if (focused != -1)
            {
            focusedDrawable = context.getResources().getDrawable(focused);
            }
        Drawable unableDrawable = null;
        if (unable != -1)
            {
            unableDrawable = context.getResources().getDrawable(unable);
            }

        // StateListDrawable also uses the first matching entry, so these specs follow the order in
        // createColorStateList. Pressed requires enabled, so a disabled view never shows the
        // pressed drawable.
        bg.addState(new int[]
            {
                android.R.attr.state_pressed, android.R.attr.state_enabled
            }, pressedDrawable);
        bg.addState(new int[]
            {
                android.R.attr.state_enabled, android.R.attr.state_focused
            }, focusedDrawable);
        bg.addState(new int[]
            {
                android.R.attr.state_enabled
            }, normalDrawable);
        bg.addState(new int[]
            {
                android.R.attr.state_focused
            }, focusedDrawable);
        // Every enabled view matches the enabled entry first, so this entry is reached only by a
        // disabled, unfocused view whose window has focus. All other views fall to the empty
        // default below.
        bg.addState(new int[]
            {
                android.R.attr.state_window_focused
            }, unableDrawable);
        // 默认
        bg.addState(new int[]
            {}, normalDrawable);
        return bg;
        }

    /**
     * 添加按钮按下效果(选中和未选中)
     * 
     * @param context     上下文
     * @param normal       未选中
     * @param checked      选中
     * @return  StateListDrawable
     */
    public static StateListDrawable newSelector4Check(final Context context, final int normal, final int checked)
        {
        final StateListDrawable bg = new StateListDrawable();
        Drawable normalDrawable = null;
        if (normal != -1)
            {
            normalDrawable = context.getResources().getDrawable(normal);
            }
        Drawable checkedDrawable = null;
        if (checked != -1)
            {
            checkedDrawable = context.getResources().getDrawable(checked);
            }

        // Checked has to be tested before enabled alone, or it would never win. A disabled view,
        // checked or not, falls to the default entry and shows normal.
        bg.addState(new int[]
            {
                android.R.attr.state_checked, android.R.attr.state_enabled
            }, checkedDrawable);
        bg.addState(new int[]
            {
                android.R.attr.state_enabled
            }, normalDrawable);
        // 默认
        bg.addState(new int[]
            {}, normalDrawable);
        return bg;
        }

    /**
     * px转dp
     * 
     * @param px  px
     * @return  dp
     */
    public static int px2dip(final Context context, final float px)
        {
        // This reverses dip2px: 45 px at density 3.0 gives 15 + 0.5 = 15.5, which the cast cuts to
        // 15.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
        }

    /**
     * Makes the view focusable in both touch and non-touch mode and requests focus. It then posts
     * a synthetic ACTION_DOWN and ACTION_UP at (0, 0) to the main looper 100 ms later. The try
     * block covers only the setup, because the posted events run after this method has returned.
     */
    public static void setKeyboardFocus(final View view)
        {
        try
            {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
            {
                @Override
                public void run()
                    {
                    view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_DOWN, 0, 0, 0));
                    view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_UP, 0, 0, 0));
                    }
            }, 100);
            }
        catch (final Exception e)
            {
            e.printStackTrace();
            }
        }

    /**
     * 展示提示框
     * 
     * @param context 上下文实例
     * @param message 提示信息
     */
    public static void showAlert(final Context context, final String... message)
        {
        // No cancel button is shown, and the positive button only dismisses, so the caller gets no
        // callback.
        showAlert(context, false, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
                {
                dialog.dismiss();
                }
        }, message);
        }

    /**
     * 展示提示框
     * 
     * @param context 上下文实例
     * @param onClickListener 点击事件
     * @param message 提示信息
     */
    public static void showAlertWithCancel(final Context context, final DialogInterface.OnClickListener onClickListener,
            final String... message)
        {
        // The same listener is set on both the positive and the cancel button, so it must tell
        // them apart by the which argument (BUTTON_POSITIVE or BUTTON_NEGATIVE).
        showAlert(context, true, onClickListener, message);
        }

    /**
     * 展示列表对话框
     * @param context 上下文
     * @param items     选项
     * @param onClickListener 点击监听器
     * @param message 标题
     */
    public static void showAlertWithItems(final Context context, final String[] items,
            final DialogInterface.OnClickListener onClickListener, final String... message)
        {
        // A null array gives the default title and exactly one string becomes the title. An empty
        // array, or two or more strings, leave no title. Calling with no varargs passes an empty
        // array, not null.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);
        if (message == null)
            {
            builder.setTitle("温馨提示");
            }
        else
            {
            if (message.length == 1)
                {
                builder.setTitle(message[0]);
                }
            }
        // Item clicks go to the caller's listener, and the cancel button only dismisses. Because
        // cancelable is false, the back key does not close the dialog.
        builder.setItems(items, onClickListener);
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
                {
                dialog.dismiss();
                }
        });
        final AlertDialog dif = builder.show();
        dif.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dif.setCanceledOnTouchOutside(false);
        }

    /**
     * 展示提示对话框
     * 
     * @param context 上下文
     * @param isShowCancel 是否显示取消按钮
     * @param onClickListener 点击监听器
     * @param message 取值范围
     *                message.length == 1 时,只显示提示内容
     *                message.length == 2 时,显示提示标题和提示内容
     *                message.length == 3 时,显示提示标题、提示内容和按钮文字
     */
    public static void showAlert(final Context context, final boolean isShowCancel,
            final DialogInterface.OnClickListener onClickListener, final String... message)
        {
        // One string gives the default title plus that message. Two or more use the first as the
        // title and the second as the message, and a third replaces the default positive text.
        // Example: ("Error", "No network", "Retry") shows the title Error, the message No network
        // and a Retry button. An empty array shows only the default positive button.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);
        if (message.length == 1)
            {
            builder.setTitle("温馨提示");
            builder.setMessage(message[0]);
            }
        else if (message.length > 1)
            {
            builder.setTitle(message[0]);
            builder.setMessage(message[1]);
            }
        if (message.length < 3)
            {
            builder.setPositiveButton("确定", onClickListener);
            }
        else
            {
            builder.setPositiveButton(message[2], onClickListener);
            }
        // With setCanceledOnTouchOutside(false) below, the dialog can be closed only through its
        // buttons.
        builder.setCancelable(false);
        if (isShowCancel)
            {
            builder.setNegativeButton("取消", onClickListener);
            }
        final AlertDialog dif = builder.show();
        dif.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dif.setCanceledOnTouchOutside(false);
        }
}
