/*
 * Shows toasts through the stored context and skips null or empty messages. showMessage uses the
 * short duration, and the subclasses change only how instances are created.
 */
package com.beldatix.mobile.app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示客户友好消息（Toast）。空消息不显示
 */
public class ToastHelper {

	private final Context context;

	protected ToastHelper(Context context) {
		this.context = context;
	}

	public static ToastHelper create(Context context) {
		return new ToastHelper(context);
	}

	public void showLong(String message) {
		show(message, Toast.LENGTH_LONG);
	}

	public void showShort(String message) {
		show(message, Toast.LENGTH_SHORT);
	}

	public void showMessage(String message) {
		showShort(message);
	}

	private void show(String message, int duration) {
		if (!TextUtils.isEmpty(message)) {
			// Each call makes a new toast and earlier ones are not cancelled, so rapid calls queue
			// one after another.
			Toast.makeText(context, message, duration).show();
		}
	}
}
