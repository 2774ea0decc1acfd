/*
 * Null and zero-length checks. isNotEmpty is the exact negation, so " " counts as not empty.
 */
package com.drarara.mobile.ncp.ble.watchdata.util;

/**
 * 字符串判空
 */
public class StringUtil {

	/**
	 * null 或长度为 0 时为空，空白字符不算空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
