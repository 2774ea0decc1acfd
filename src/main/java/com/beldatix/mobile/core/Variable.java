/*
 * Contract for typed key-value storage of user data, with five put methods and five getters. Each
 * getter takes a default value of its own type.
 */
package com.beldatix.mobile.core;

/**
 * 用户自定义数据的存取
 */
public interface Variable {

	void putLong(String key, long value);

	void putBoolean(String key, boolean value);

	void putInt(String key, int value);

	void putFloat(String key, float value);

	void putString(String key, String value);

	boolean getBoolean(String key, boolean defaultValue);

	float getFloat(String key, float defaultValue);

	int getInt(String key, int defaultValue);

	long getLong(String key, long defaultValue);

	String getString(String key, String defaultValue);
}
