package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Stand-in for a JPush custom (pass-through) message (cn.jpush.android.api.CustomMessage).
 */
public class CustomMessage implements Serializable {
	public String title;
	public String message;
	public String extra;
}
