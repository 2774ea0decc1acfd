/*
 * Toast and dialog helpers. showToast keeps one shared toast so a new message replaces the one on
 * screen. The dialog methods read an optional title, message and button label from varargs in that
 * order. Their dialogs cannot be cancelled, sit on a transparent window background and ignore
 * touches outside. Also converts dp to pixels and builds a state-based colour list.
 */
package com.drarara.mobile.ncp.ble.watchdata.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.util.DisplayMetrics;
import android.widget.Toast;

/**
 * 提示信息工具类.
 * 
 */
public class UiUtil {

	/**
	 * Last toast shown, held so the next call can cancel it; it is static, so all callers share
	 * it.
	 */
	private static Toast toast;

	public static void showToast(Context context, String content) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		toast.show();
	}


    public static void showMessageDialog(Context context, String... params) {
        // Passes a listener that only dismisses, so the single confirm button closes the dialog.
        showDialog(context, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, params);
    }

    public static void showConfirmDialog(Context context, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative,
            String... params) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);
        // Varargs layout: one value is the message under a default title, and two or more give the
        // title then the message. A third value sets the positive label. With no values, neither
        // title nor message is set.
        if (params.length == 1) {
            builder.setTitle("温馨提示");
            builder.setMessage(params[0]);
        } else if (params.length > 1) {
            builder.setTitle(params[0]);
            builder.setMessage(params[1]);
        }
        if (params.length < 3) {
            builder.setPositiveButton("确定", positive);
        } else
            builder.setPositiveButton(params[2], positive);
        builder.setCancelable(false);
        // Unlike showDialog, the cancel button is always added and gets its own listener.
        builder.setNegativeButton("取消", negative);
        AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * @param clickListener
     *            如果为null并且hasCancelButton为false，则点击确定按钮会关闭对话框
     */
    public static void showDialog(Context context, boolean hasCancelButton,
            DialogInterface.OnClickListener clickListener, String... params) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);
        if (params.length == 1) {
            builder.setTitle("温馨提示");
            builder.setMessage(params[0]);
        } else if (params.length > 1) {
            builder.setTitle(params[0]);
            builder.setMessage(params[1]);
        }
        if (params.length < 3) {
            // The same listener serves both buttons when hasCancelButton is true, so it must tell
            // them apart by the which argument.
            builder.setPositiveButton("确定", clickListener);
        } else {
            builder.setPositiveButton(params[2], clickListener);
        }
        builder.setCancelable(false);
        if (hasCancelButton) {
            builder.setNegativeButton("取消", clickListener);
        }
        AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5,
        // plus 0.5 makes 5 px.
        int px = (int) (dp * metrics.density + 0.5f);
        return px;
    }

    @SuppressWarnings({ "deprecation", "unused" })
    public static ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        // Colours pair index by index with the state sets below. The first state set that matches
        // the view wins, and the empty set at the end acts as the default, so normal applies when
        // nothing earlier matches.
        int[] colors = new int[] { pressed, focused, normal, focused, unable, normal };
        int[][] states = new int[6][];
        states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
        states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
        states[2] = new int[] { android.R.attr.state_enabled };
        states[3] = new int[] { android.R.attr.state_focused };
        states[4] = new int[] { android.R.attr.state_window_focused };
        states[5] = new int[] {};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

}
