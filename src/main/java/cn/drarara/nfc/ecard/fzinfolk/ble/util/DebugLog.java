/*
 * Thin wrappers over android.util.Log: the two debug methods skip messages StringUtils2.isEmpty
 * flags, while logError always logs under the "DebugUtil" tag.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.util;

import android.util.Log;

public class DebugLog {

    public static void logIfNotEmpty(String tag, String msg) {
		if (!StringUtils2.isEmpty(msg)) {
			Log.d(tag, msg);
        }
    }
	
	public static void logError(String message) {
			Log.e("DebugUtil", message);
    }
	
	public static void logDebug(String message){
		if (!StringUtils2.isEmpty(message)) {
			Log.d("DebugUtil", message);
        }
    }

}
