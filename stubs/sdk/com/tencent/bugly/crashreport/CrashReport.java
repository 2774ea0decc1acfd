package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for the Bugly crash reporting SDK (com.tencent.bugly.crashreport.CrashReport).
 * Nothing is uploaded; it only remembers that it was initialised and with which app id.
 */
public class CrashReport {
	private static String appId;

	public static void initCrashReport(Context context, String id, boolean debug) {
		appId = id;
	}
}
