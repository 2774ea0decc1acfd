/*
 * Toast helper built from an Activity through create; each call returns a new instance with plain
 * ToastHelper behavior.
 */
package com.beldatix.mobile.app.ui;

import android.app.Activity;

/**
 * 界面上的消息提示管理器
 */
public class MessageManager extends ToastHelper {

	private MessageManager(Activity activity) {
		super(activity);
	}

	public static MessageManager create(Activity activity) {
		return new MessageManager(activity);
	}
}
