package cn.drarara.nfc.ecard.fzinfolk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;

/**
 * 
 * @ClassName: DialogUtils
 * @Description: Dialog工具类
 */
public class DialogUtils {

	/**
	 * @Description: 显示dialog
	 * @param context
	 * @param args
	 *            dialog参数，title 和 content 为对应 1、2个
	 */
	public static void showAlert(Context context, String... args) {
		showDialog(context, false, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, args);
	}

	/**
	 * @param context
	 * @param args
	 *            dialog参数，title 和 content 为对应 1、2个，或者 title +
	 *            content+positive
	 */
	public static void showDialog(Context context, boolean showNegative, DialogInterface.OnClickListener listener,
			String... args) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);
		// No args leaves title and message unset. One arg gets a fixed title and becomes the
		// message. Two or more are title then message, and a third sets the positive button text.
		if (args.length == 1) {
			builder.setTitle("温馨提示");
			builder.setMessage(args[0]);
		} else if (args.length > 1) {
			builder.setTitle(args[0]);
			builder.setMessage(args[1]);
		}
		if (args.length < 3) {
			builder.setPositiveButton("确定", listener);
		} else {
			builder.setPositiveButton(args[2], listener);
		}
		// Together with setCanceledOnTouchOutside(false), only the buttons can close the dialog.
		builder.setCancelable(false);
		if (showNegative) {
			// Both buttons share one listener; which tells them apart.
			builder.setNegativeButton("取消", listener);
		}
		AlertDialog alertDialog = builder.show();
		// getWindow is called after show, once the dialog window exists.
		alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		alertDialog.setCanceledOnTouchOutside(false);
	}

	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest: 15 dp at density 1.5 gives 22.5 + 0.5, truncated to 23.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Creates a {@link ColorStateList} based on a set of 4 colors provided:
	 * Normal, Pressed, Focused, Disabled.
	 */
	public static ColorStateList createColorStateList(int normal, int pressed, int focused,
			int disabled) {
		// ColorStateList uses the first matching state set, so pressed beats focused, which beats
		// plain enabled. The disabled colour applies only to a disabled, unfocused view whose
		// window has focus; otherwise a disabled view gets the normal colour.
		int[] colors = new int[] { pressed, focused, normal, focused, disabled, normal };
		int[][] states = new int[6][];
		states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }; // Pressed
		states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }; // Focused
		states[2] = new int[] { android.R.attr.state_enabled }; // Enabled
		states[3] = new int[] { android.R.attr.state_focused }; // Focused
		states[4] = new int[] { android.R.attr.state_window_focused }; // Window focus
		states[5] = new int[] {}; // Default
		return new ColorStateList(states, colors);
	}

}
