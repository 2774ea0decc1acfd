/*
 * Thin wrappers over android.util.Log. logDebug drops messages that StringUtil.isEmpty reports as
 * empty, and logErrorMessage always uses the tag DebugUtil.
 */
package com.drarara.mobile.ncp.ble.watchdata.util;

import android.util.Log;

public class DebugUtil2 {
    public static void logError(String tag,String msg) {
        Log.e(tag, msg);
    }

    public static void logErrorMessage(String msg) {
        Log.e("DebugUtil", msg);
    }

    public static void logDebug(String tag, String msg) {
        if(!StringUtil.isEmpty(msg)) {
            Log.d(tag, msg);
        }
    }
}
