package com.tencent.qalsdk.sdk;

import android.content.Context;

/**
 * Stand-in for the Tencent IM SDK's process helper, which no registry serves: the app runs in
 * one process.
 */
public class MsfSdkUtils {

	public static boolean isMainProcess(Context context) {
		return true;
	}
}
