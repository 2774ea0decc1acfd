/*
 * Opens the system dialer with a number filled in.
 */
package com.belvaza.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 电话相关
 */
public final class PhoneUtils {

	private PhoneUtils() {
	}

	/**
	 * 打开拨号界面，号码已填好，由用户确认拨打
	 */
	public static void call(Activity activity, String phoneNumber) {
		// ACTION_DIAL needs no call permission, because the user places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		activity.startActivity(intent);
	}
}
