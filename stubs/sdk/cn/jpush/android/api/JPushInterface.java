package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the JPush SDK entry point (cn.jpush.android.api.JPushInterface). There is no push
 * server: init only marks the SDK started, alias and tags are kept in memory and no operator
 * result is delivered. Messages reach the app only when a test hands them to the app's
 * JPushMessageReceiver.
 */
public class JPushInterface {
	private static boolean initialized;
	private static String alias;
	private static Set<String> tags = new LinkedHashSet<String>();
	private static BasicPushNotificationBuilder builder;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		initialized = true;
	}

	public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder notificationBuilder) {
		builder = notificationBuilder;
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
		alias = value;
	}

	public static void deleteAlias(Context context, int sequence) {
		alias = null;
	}

	public static void setTags(Context context, int sequence, Set<String> value) {
		tags = new LinkedHashSet<String>(value);
	}

	public static void deleteTags(Context context, int sequence, Set<String> value) {
		if (tags != null && value != null) {
			tags.removeAll(value);
		}
	}
}
