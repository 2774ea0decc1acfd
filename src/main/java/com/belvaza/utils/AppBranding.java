/*
 * Supplies the launcher icon resource id as the notification icon.
 */
package com.belvaza.utils;

import android.content.Context;

import com.belvaza.enterprise.standard.R;

/**
 * 应用品牌资源
 */
public class AppBranding {

	/**
	 * 通知栏图标
	 */
	public static int getNotifIcon(Context context) {
		return R.drawable.ic_launcher;
	}
}
