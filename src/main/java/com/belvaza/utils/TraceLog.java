/*
 * Writes debug messages to Logcat under one tag at verbose, debug, info or error level, each
 * passed through format first; d is an alias of debug.
 */
package com.belvaza.utils;

import android.util.Log;

/**
 * 调试日志。有参数时按String.format格式化消息
 */
public final class TraceLog {
	private static final String TAG = "TraceLog";

	private TraceLog() {
	}

	private static String format(String msg, Object... args) {
		// With no arguments the message is logged as it stands, so a lone % is not parsed; a null
		// message is logged as "null".
		if (msg == null || args == null || args.length == 0) {
			return String.valueOf(msg);
		}
		try {
			return String.format(msg, args);
		} catch (Exception e) {
			return msg;
		}
	}

	public static void verbose(String msg, Object... args) {
		Log.v(TAG, format(msg, args));
	}

	public static void debug(String msg, Object... args) {
		Log.d(TAG, format(msg, args));
	}

	public static void d(String msg, Object... args) {
		debug(msg, args);
	}

	public static void info(String msg, Object... args) {
		Log.i(TAG, format(msg, args));
	}

	public static void error(String msg, Object... args) {
		Log.e(TAG, format(msg, args));
	}

	public static void errorWithThrowable(Throwable e, String msg, Object... args) {
		Log.e(TAG, format(msg, args), e);
	}
}
