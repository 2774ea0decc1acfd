package cn.drarara.nfc.ecard.fzinfolk.ble.util;

import android.util.Log;

public class DebugLog {

    public static void logIfNotEmpty(String str1, String str2) {
		if (!StringUtils2.isEmpty(str2)) {
			Log.d(str1, str2);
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
