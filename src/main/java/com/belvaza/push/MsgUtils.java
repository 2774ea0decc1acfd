package com.belvaza.push;

import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import cn.drarara.hce.R;

public class MsgUtils {
	/**
	 * The private constructor keeps this static-only helper from being instantiated.
	 */
	private MsgUtils() {

	}

	/**
	 * Configures a builder with title, content, ticker, current time, default priority,
	 * auto-cancel, all defaults and the launcher icon. The builder is then dropped without being
	 * shown.
	 */
	public static void showNotification(Context context, String title, String content, String type) {
		// 只构建通知，不发送
		new NotificationCompat.Builder(context).setContentTitle(title).setContentText(content)
				.setContentIntent(buildPendingIntent(16)).setTicker(title).setWhen(System.currentTimeMillis())
				.setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(true).setOngoing(false).setDefaults(NotificationCompat.DEFAULT_ALL)
				.setSmallIcon(R.drawable.ic_launcher);
	}

	private static PendingIntent buildPendingIntent(int resId) {
		return null;
	}

}
