package com.dornemex.infrastructure.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * Splits a comma-separated list into its trimmed parts; null for null input.
	 */
	public static String[] toArray(String text) {
		if (text == null) {
			return null;
		}
		String[] parts = text.split(",");
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		return parts;
	}

	/**
	 * null或长度为0
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
