package cn.jpush.android.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Stand-in for the JPush SDK entry point (cn.jpush.android.api.JPushInterface). There is no push
 * server: init, the notification builder, alias and tags have nothing to reach and no operator
 * result is delivered. Messages reach the app only when a test hands them to deliver(...), which
 * passes them on as the SDK does.
 */
public class JPushInterface {
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder notificationBuilder) {
	}

	public static void clearAllNotifications(Context context) {
	}

	public static void clearNotificationById(Context context, int notificationId) {
	}

	/** Drops null and empty tags. */
	public static Set<String> filterValidTags(Set<String> input) {
		Set<String> valid = new LinkedHashSet<String>();
		if (input != null) {
			for (String tag : input) {
				if (tag != null && tag.length() > 0) {
					valid.add(tag);
				}
			}
		}
		return valid;
	}

	public static void setAlias(Context context, int sequence, String value) {
	}

	public static void deleteAlias(Context context, int sequence) {
	}

	public static void setTags(Context context, int sequence, Set<String> value) {
	}

	public static void deleteTags(Context context, int sequence, Set<String> value) {
	}

	/**
	 * The push server's part, handed a message by a test: a notification that arrived (or was
	 * tapped, when opened) or a custom message goes to every receiver the app declares that
	 * extends JPushMessageReceiver; a notification also goes out as the JPush broadcast to the
	 * app's receivers that listen for its actions.
	 */
	public static void deliver(Context context, Serializable message, boolean opened) {
		String pkg = context.getPackageName();
		try {
			ActivityInfo[] receivers = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_RECEIVERS).receivers;
			for (int i = 0; receivers != null && i < receivers.length; i++) {
				if (JPushMessageReceiver.class.isAssignableFrom(Class.forName(receivers[i].name))) {
					context.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE")
							.setComponent(new ComponentName(pkg, receivers[i].name))
							.putExtra("message", message).putExtra("opened", opened));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		if (message instanceof NotificationMessage) {
			NotificationMessage n = (NotificationMessage) message;
			context.sendBroadcast(new Intent(opened ? "cn.jpush.android.intent.NOTIFICATION_OPENED"
					: "cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(pkg)
					.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", n.notificationTitle)
					.putExtra("cn.jpush.android.ALERT", n.notificationContent)
					.putExtra("cn.jpush.android.EXTRA", n.notificationExtras));
		}
	}
}
