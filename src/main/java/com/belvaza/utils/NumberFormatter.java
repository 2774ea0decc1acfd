/*
 * Formats counts with the 万 unit and checks password length and strength.
 */
package com.belvaza.utils;

/**
 * 数字显示
 */
public class NumberFormatter {

	/**
	 * 计数显示：一万以下原样显示，以上显示为“1.2万”
	 */
	public static String format(long number) {
		if (number < 10000) {
			return String.valueOf(number);
		}
		// Truncates to whole thousands with no rounding: 12,345 gives 12 and so "1.2万", and 20,999
		// gives 20 and so "2万".
		long tenth = number / 1000;
		if (tenth % 10 == 0) {
			return (tenth / 10) + "万";
		}
		return (tenth / 10) + "." + (tenth % 10) + "万";
	}

	/**
	 * 密码长度是否合法：6-16位
	 */
	public static boolean isValidPassword(String password) {
		return password != null && password.length() >= 6 && password.length() <= 16;
	}

	/**
	 * 是否强密码：合法长度、至少8位，且同时含字母和数字
	 */
	public static boolean isStrongPassword(String password) {
		// Together with the 6-16 length rule this allows 8 to 16 characters holding a letter and a
		// digit; "abc12345" passes, but "abcdefgh" does not.
		return isValidPassword(password) && password.length() >= 8 && password.matches(".*[A-Za-z].*")
				&& password.matches(".*\\d.*");
	}
}
