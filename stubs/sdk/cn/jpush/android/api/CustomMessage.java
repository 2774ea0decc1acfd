package cn.jpush.android.api;

/**
 * Stand-in for a JPush custom (pass-through) message (cn.jpush.android.api.CustomMessage).
 */
public class CustomMessage {
	public String title;
	public String message;
	public String extra;
}
