package cn.jpush.android.api;

/**
 * Stand-in for a JPush notification (cn.jpush.android.api.NotificationMessage).
 */
public class NotificationMessage {
	public String notificationTitle;
	public String notificationContent;
	public String notificationExtras;
}
