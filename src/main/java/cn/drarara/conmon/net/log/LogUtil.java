package cn.drarara.conmon.net.log;

import android.util.Log;

/**
 * 日志工具，LOG_DEBUG 为 false 时只输出错误日志
 */
public class LogUtil {

	public static boolean LOG_DEBUG = false;

	private static final String TAG = "conmon";

	public static void v(String msg) {
		if (LOG_DEBUG) Log.v(TAG, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		if (LOG_DEBUG) Log.v(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		if (LOG_DEBUG) Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (LOG_DEBUG) Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, Object msg) {
		if (LOG_DEBUG) Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (LOG_DEBUG) Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
