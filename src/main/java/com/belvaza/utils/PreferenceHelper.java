/*
 * Wraps the app's default SharedPreferences behind a lazily created singleton with typed getters
 * and setters. The SharedPreferences handle is a static field, loaded once from the BaseApp
 * instance and shared by every PreferenceHelper object. Every write goes through applyEditor,
 * which picks apply() or commit() by API level. The ringer-mode and time-slot keys come from
 * string resources, not literals.
 */
package com.belvaza.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.preference.PreferenceManager;

import com.beldatix.app.support.BaseApp;
import com.beldatix.common.utils.Compatibility;
import com.belvaza.enterprise.standard.R;

public class PreferenceHelper {

    public PreferenceHelper() {
        // The constructor fills the shared static handle, which the instance getters and setters
        // below depend on.
        preferences = getPreferences();
    }

    public static PreferenceHelper getInstance() {
        // The instance is created on first use and reused after that.
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    @TargetApi(9)
    public static void applyEditor(Editor editor) {
        // apply() writes to disk in the background and exists from API 9 (Gingerbread); older
        // devices fall back to the synchronous commit().
        if (Compatibility.isApiLevelAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static SharedPreferences getPreferences() {
        if (preferences == null) {
            // Loads the preferences only once, and it needs the BaseApp instance to exist by the
            // first call.
            Context context = BaseApp.getInstance();
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences;
    }

    public int getInt(String key, int defValue) {

        int value = preferences.getInt(key, defValue);
        return value;
    }

    public void putString(String key, String value) {
        Editor editor = preferences.edit();
        editor.putString(key, value);
        applyEditor(editor);
    }

    public String getString(String key) {

        // A missing key returns "".
        String value = preferences.getString(key, "");
        return value;
    }

    public void putBoolean(String key, boolean value) {
        Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        applyEditor(editor);
    }

    public void putInt(String key, int value) {
        Editor editor = preferences.edit();
        editor.putInt(key, value);
        applyEditor(editor);
    }

    public boolean getBoolean(String key) {

        // A missing key returns false.
        boolean value = preferences.getBoolean(key, false);
        return value;
    }

    public void setRingerMode(int mode) {
        Editor editor = preferences.edit();
        editor.putInt(BaseApp.getInstance().getString(R.string.ringer_mode), mode);
        applyEditor(editor);
    }

    public int getRingerMode() {
        int ringerMode = preferences.getInt(
                BaseApp.getInstance().getString(R.string.ringer_mode), -1);
        return ringerMode;
    }

    public void setTimeSlotLength(int len) {
        Editor editor = preferences.edit();
        // The length is stored as a string, so this key must be read back with getString;
        // SharedPreferences getInt would throw on it.
        editor.putString(
                BaseApp.getInstance().getString(R.string.time_slot_length),
                String.valueOf(len));
        applyEditor(editor);
    }

    private static PreferenceHelper instance;
    /**
     * Static, so every instance and the static getPreferences share one handle.
     */
    private static SharedPreferences preferences;
}
