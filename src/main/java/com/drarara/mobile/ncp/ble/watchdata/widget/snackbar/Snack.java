/*
 * Every field is final and set once by the package-private constructor, so a Snack never changes
 * after creation. Nulls are stored as given, and only code in the same package can build one.
 */
package com.drarara.mobile.ncp.ble.watchdata.widget.snackbar;

import android.content.res.ColorStateList;
import android.os.Parcelable;

/**
 * 一条待显示的提示：文字、按钮文字与图标、回传的 token、显示时长和文字颜色
 */
class Snack {

	final String message;

	final String actionMessage;

	final int actionIcon;

	final Parcelable token;

	final short duration;

	final ColorStateList textColor;

	Snack(String message, String actionMessage, int actionIcon, Parcelable token, short duration, ColorStateList textColor) {
		this.message = message;
		this.actionMessage = actionMessage;
		this.actionIcon = actionIcon;
		this.token = token;
		this.duration = duration;
		this.textColor = textColor;
	}
}
