/*
 * Debug and error logging behind one static switch, which is on by default. setDebug(false)
 * silences every method here.
 */
package net.drarara.pay.utils;

import android.util.Log;

/**
 * 支付SDK日志，可由 DrararaPay.setLogEnable 关闭
 */
public class LogUtil {

	private static final String TAG = "xq_drarara_pay";
	private static boolean debug = true;

	public static void setDebug(boolean enable) {
		debug = enable;
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg, Object... args) {
		if (debug) {
			// Formats only when args are given, so a message containing % with no args is logged
			// literally.
			Log.d(tag, args == null || args.length == 0 ? String.valueOf(msg) : String.format(msg, args));
		}
	}

	public static void e(String tag, String msg) {
		if (debug) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
