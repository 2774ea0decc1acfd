package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Stand-in for a JPush notification (cn.jpush.android.api.NotificationMessage).
 */
public class NotificationMessage implements Serializable {
	public String notificationTitle;
	public String notificationContent;
	public String notificationExtras;
}
