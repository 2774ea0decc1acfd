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
		long tenth = number / 1000;
		if (tenth % 10 == 0) {
			return (tenth / 10) + "万";
		}
		return (tenth / 10) + "." + (tenth % 10) + "万";
	}
}
