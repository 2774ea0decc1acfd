/*
 * Holds one pending message as final package-private fields set once in the constructor: the text,
 * an optional action label and icon, a Parcelable passed back with the action, a duration and the
 * action text colors.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.widget.snackbar;

import android.content.res.ColorStateList;
import android.os.Parcelable;

/**
 * 一条待显示的提示：文字、按钮文字与图标、回传的数据、显示时长和按钮文字颜色
 */
class Snack {

	final String text;

	final String actionText;

	final int actionIcon;

	final Parcelable data;

	final short duration;

	final ColorStateList actionTextColors;

	Snack(String text, String actionText, int actionIcon, Parcelable data, short duration, ColorStateList actionTextColors) {
		this.text = text;
		this.actionText = actionText;
		this.actionIcon = actionIcon;
		this.data = data;
		this.duration = duration;
		this.actionTextColors = actionTextColors;
	}
}
