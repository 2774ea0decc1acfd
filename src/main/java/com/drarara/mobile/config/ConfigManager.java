/*
 * Declares a typed key-value store. Each getter pairs a key with a default value of the same type,
 * and each putter writes one value under a key. remove drops one key and clear drops them all.
 */
package com.drarara.mobile.config;

import java.util.Set;

/**
 * Key-value configuration store.
 */
public interface ConfigManager {

	void clear();

	boolean getBoolean(String key, boolean defaultValue);

	float getFloat(String key, float defaultValue);

	int getInt(String key, int defaultValue);

	long getLong(String key, long defaultValue);

	String getString(String key, String defaultValue);

	Set<String> getStringSet(String key, Set<String> defaultValues);

	void putBoolean(String key, boolean value);

	void putFloat(String key, float value);

	void putInt(String key, int value);

	void putLong(String key, long value);

	void putString(String key, String value);

	void putStringSet(String key, Set<String> values);

	void remove(String key);
}
