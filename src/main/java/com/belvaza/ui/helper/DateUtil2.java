/*
 * Picks one of four SimpleDateFormat patterns by comparing a timestamp's year and day of year with
 * the current moment, then formats it in the default locale; the formatOrEmpty overloads screen
 * out unset or unparsable input first.
 */
package com.belvaza.ui.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 列表中的时间显示：今天只显示时分，昨天显示“昨天”，今年显示月日，更早显示年月日
 */
public class DateUtil2 {

	public static String formatDateTime(long timeMillis) {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(timeMillis);
		String pattern;
		if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
			// In the same year, yesterday gives 1; later today gives 0 (HH:mm), and a later day
			// gives a negative value, which falls to MM-dd.
			int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				pattern = "HH:mm";
			} else if (days == 1) {
				pattern = "昨天 HH:mm";
			} else {
				pattern = "MM-dd HH:mm";
			}
		} else {
			pattern = "yyyy-MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
	}

	/**
	 * 时间为0或负数（未设置）时返回空串
	 */
	public static String formatOrEmpty(long timeMillis) {
		if (timeMillis <= 0) {
			return "";
		}
		return formatDateTime(timeMillis);
	}

	/**
	 * 毫秒数字符串；空串或不是数字时返回空串
	 */
	public static String formatOrEmpty(String timeMillis) {
		try {
			// A null string throws on trim and a non-numeric one throws NumberFormatException;
			// both land in the catch and yield an empty string.
			return formatOrEmpty(Long.parseLong(timeMillis.trim()));
		} catch (Exception e) {
			return "";
		}
	}
}
