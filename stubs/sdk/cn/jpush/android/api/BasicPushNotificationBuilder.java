package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush notification style holder (cn.jpush.android.api.BasicPushNotificationBuilder).
 */
public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
