/*
 * Saves and reads string settings in one private SharedPreferences file; writes are committed
 * synchronously.
 */
package cn.drarara.nfc.ecard.fzinfolk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * @Description: 保存参数
 */
public class PrefsStore {

	private SharedPreferences prefs;

	public PrefsStore(Context context) {
		prefs = context.getSharedPreferences("BELVAZA_FZINFO_PREFER", Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * Only the first extra argument is used as the default; with none, a missing key gives "".
	 */
	public String getString(String key, String... defaultValue) {
		String value = "";
		if (defaultValue.length > 0) {
			value = prefs.getString(key, defaultValue[0]);
		} else {
			value = prefs.getString(key, "");
		}
		return value;
	}

}
