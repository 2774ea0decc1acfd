/*
 * Stores strings in one private SharedPreferences file under a fixed name.
 */
package com.drarara.mobile.ncp.ble.watchdata.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LinkPrefs {
	private SharedPreferences prefs;

    public LinkPrefs(Context context) {
        prefs = context.getSharedPreferences("NCP-APP-GARDEN-LINK-BLE", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // commit writes synchronously and blocks until the value is persisted.
        prefs.edit().putString(key, value).commit();
    }

    public String getString(String key, String... defaultValue) {
        String result = null;
        // Only the first default is used and any extra ones are ignored; with none given, a
        // missing key yields null.
        if (defaultValue.length > 0) {
            result = prefs.getString(key, defaultValue[0]);
        } else {
            result = prefs.getString(key, null);
        }
        return result;
    }
}
