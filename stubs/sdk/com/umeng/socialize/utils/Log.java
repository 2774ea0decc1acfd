package com.umeng.socialize.utils;

/**
 * Stand-in for the Umeng social SDK's log helper (com.umeng.socialize.utils.Log): passes the
 * message to android.util.Log.
 */
public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
