/*
 * Null-tolerant checks on strings and collections, plus a comma split. Every check treats null the
 * same as empty.
 */
package com.beldatix.mobile.core.util;

import java.util.Collection;
import java.util.List;

/**
 * 字符串和集合的常用判断
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * null或长度为0
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	public static boolean isNullOrEmpty(CharSequence str) {
		return isEmpty(str);
	}

	/**
	 * null、长度为0或只有空白字符
	 */
	public static boolean isBlank(CharSequence str) {
		if (isEmpty(str)) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			// Uses Character.isWhitespace, so a no-break space counts as text and makes the string
			// not blank.
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 含有非空白字符
	 */
	public static boolean hasText(CharSequence str) {
		return !isBlank(str);
	}

	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isEmptyCollection(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * 非空且全部为数字
	 */
	public static boolean isNumeric(String str) {
		if (isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Character.isDigit accepts Unicode digits such as full-width ones. It rejects signs
			// and decimal points, so "-1" and "1.5" return false.
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 按逗号分隔
	 */
	public static String[] split(String str) {
		if (isEmpty(str)) {
			// Returns an empty array here, not the one-element [""] that split would give.
			return new String[0];
		}
		// No trimming is done, and String.split drops trailing empty parts: "a, ,b,," gives ["a",
		// " ", "b"].
		return str.split(",");
	}
}
