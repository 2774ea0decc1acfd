/*
 * Toast helper built through getInstance; each call returns a new instance with plain ToastHelper
 * behavior.
 */
package com.beldatix.mobile.app.ui;

import android.content.Context;

/**
 * 远程请求回调中的消息提示
 */
public class MessageHelper extends ToastHelper {

	private MessageHelper(Context context) {
		super(context);
	}

	public static MessageHelper getInstance(Context context) {
		return new MessageHelper(context);
	}
}
