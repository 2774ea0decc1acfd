/*
 * Implements ConfigManager on top of SharedPreferences, backed either by the app's default
 * preferences or by a named private file chosen at construction. Reads pass the caller's default
 * straight through; every write, remove and clear opens its own editor and calls apply.
 */
package com.drarara.mobile.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class ConfigManagerImplSp implements ConfigManager {
	private SharedPreferences sharedPreferences;

	public ConfigManagerImplSp(Context context) {
		// The default file is shared with any other code using default preferences, so clear() on
		// this instance also wipes those entries.
		this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public ConfigManagerImplSp(Context context, String spName) {
		this.sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

	@SuppressLint("ApplySharedPref")
	@Override
	public void clear() {
		// apply updates memory at once and writes to disk in the background, so a read right after
		// sees the new value even before the disk write ends.
		this.sharedPreferences.edit().clear().apply();
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		return this.sharedPreferences.getBoolean(key, defaultValue);
	}

	@Override
	public float getFloat(String key, float defaultValue) {
		return this.sharedPreferences.getFloat(key, defaultValue);
	}

	@Override
	public int getInt(String key, int defaultValue) {
		return this.sharedPreferences.getInt(key, defaultValue);
	}

	@Override
	public long getLong(String key, long defaultValue) {
		return this.sharedPreferences.getLong(key, defaultValue);
	}

	@Override
	public String getString(String key, String defaultValue) {
		return this.sharedPreferences.getString(key, defaultValue);
	}

	@Override
	public Set<String> getStringSet(String key, Set<String> defaultValues) {
		// The returned set should not be modified in place; copy it before changing it and store
		// the copy.
		return this.sharedPreferences.getStringSet(key, defaultValues);
	}

	@SuppressLint("ApplySharedPref")
	@Override
	public void putBoolean(String key, boolean value) {
		this.sharedPreferences.edit().putBoolean(key, value).apply();
	}

	@SuppressLint("ApplySharedPref")
	@Override
	public void putFloat(String key, float value) {
		this.sharedPreferences.edit().putFloat(key, value).apply();
	}

	@SuppressLint("ApplySharedPref")
	@Override
	public void putInt(String key, int value) {
		this.sharedPreferences.edit().putInt(key, value).apply();
	}

	@SuppressLint("ApplySharedPref")
	@Override
	public void putLong(String key, long value) {
		this.sharedPreferences.edit().putLong(key, value).apply();
	}

	@SuppressLint("ApplySharedPref")
	@Override
	public void putString(String key, String value) {
		// Each put applies its own editor, so two successive puts are not saved as one atomic
		// change.
		this.sharedPreferences.edit().putString(key, value).apply();
	}

	@SuppressLint({ "NewApi", "ApplySharedPref" })
	@Override
	public void putStringSet(String key, Set<String> values) {
		this.sharedPreferences.edit().putStringSet(key, values).apply();
	}

	@SuppressLint("ApplySharedPref")
	@Override
	public void remove(String key) {
		this.sharedPreferences.edit().remove(key).apply();
	}
}
