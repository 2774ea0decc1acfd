/*
 * Builds a dialog from a variable list of strings, converts dp to pixels, and builds button colour
 * states. showMessage calls showDialog without a cancel button, passing a listener that only
 * dismisses the dialog.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;

public class DialogUtil {
	public static void showMessage(Context context,String... message){
		showDialog(context, false,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		},message);
	}
	public static void showDialog(Context context,boolean showCancel,DialogInterface.OnClickListener l,String... message){
		AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);
		// With one string it becomes the body under a blank title; with two they are title and
		// body; a third string labels the positive button and any further ones are ignored; with
		// none, no title or body is set.
		if(message.length == 1)
			{
				builder.setTitle("");
				builder.setMessage(message[0]);
			}
		else if(message.length > 1){
				builder.setTitle(message[0]);
				builder.setMessage(message[1]);
		}
		if(message.length < 3)builder.setPositiveButton("", l);
		else builder.setPositiveButton(message[2], l);
		// setCancelable(false) stops the back key from closing it, and
		// setCanceledOnTouchOutside(false) below stops outside taps, so only a button closes the
		// dialog.
		builder.setCancelable(false);
		if(showCancel)
			builder.setNegativeButton("", l);
		// builder.show creates and displays the dialog, and the returned instance is used to make
		// its window background transparent.
		final AlertDialog dialog = builder.show();		
		//取消背景色
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 根据手机分辨率从dp转成px
	 */
	public static int dpToPx(Context context,float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * 生成 按钮点中状态
	 */
	public static ColorStateList createColorStateList(int baseColor,int pressedColor,int focusedColor,int unableColor){
		// ColorStateList uses the first state set that matches, so order matters: pressed and
		// enabled, then enabled and focused, then enabled, then focused alone (i.e. disabled),
		// then window-focused with unableColor, and finally the empty set, which matches anything
		// and gives baseColor.
		int[] colors = new int[]{pressedColor,focusedColor,baseColor,focusedColor, unableColor,baseColor};
		int[][] states = new int[6][];
		states[0] = new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled};
		states[1] = new int[]{android.R.attr.state_enabled,android.R.attr.state_focused};
		states[2] = new int[]{android.R.attr.state_enabled};
		states[3] = new int[]{android.R.attr.state_focused};
		states[4] = new int[]{android.R.attr.state_window_focused};
		states[5] = new int[]{};
		return new ColorStateList(states, colors);
	}
}
