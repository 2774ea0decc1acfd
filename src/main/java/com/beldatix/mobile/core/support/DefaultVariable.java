/*
 * Stores and reads user-defined key/value data in a named, app-private SharedPreferences file.
 * Every put writes through immediately with commit, and every get reads from the same preferences
 * object with a caller default.
 */
package com.beldatix.mobile.core.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldatix.mobile.core.Variable;

/**
 * 
 * <b>{@link Variable}的默认实现</b>
 * 
 * <br/><b>功能：用于存放及取得用户自定义数据</b>
 *
 */
public class DefaultVariable implements Variable {
    /**
     * A single editor is reused for all writes; each put stages one value and commits it right
     * away.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    
    public DefaultVariable(Context context, String name) {
        // MODE_PRIVATE limits the file to this app; the same name always opens the same store.
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
    }
    
    @Override
    public void putLong(String key, long value) {
        editor.putLong(key, value);
        // commit writes to disk synchronously before returning, so a value is persisted once
        // putLong returns; its boolean result is ignored.
        editor.commit();
    }
    
    @Override
    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }
    
    @Override
    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }
    
    @Override
    public void putFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }
    
    @Override
    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }
    
    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // Returns defaultValue when the key is absent; SharedPreferences throws ClassCastException
        // if the key holds a different type.
        return preferences.getBoolean(key, defaultValue);
    }
    
    @Override
    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }
    
    @Override
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }
    
    @Override
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }
    
    @Override
    public String getString(String key, String defaultValue) {
        // A missing key yields defaultValue, which may itself be null.
        return preferences.getString(key, defaultValue);
    }
}
