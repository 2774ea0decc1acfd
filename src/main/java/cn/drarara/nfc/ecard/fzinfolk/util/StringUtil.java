/*
 * Null-safe checks for empty and blank strings.
 */
package cn.drarara.nfc.ecard.fzinfolk.util;

/**
 * 字符串判空
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * A whitespace-only string such as "  " is blank but not empty, because trim removes the
	 * spaces.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}
}
