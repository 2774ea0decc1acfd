/*
 * Turns server time strings into epoch milliseconds: an all-digit value is used as-is, otherwise
 * three patterns are tried.
 */
package com.belvaza.ui.activity.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 服务端时间字符串解析
 */
public class DateParser {

	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * 按常用格式解析为毫秒数；纯数字按毫秒数处理，无法解析时返回0
	 */
	public static long parseTimeMillis(String time) {
		if (time == null || time.trim().length() == 0) {
			return 0;
		}
		time = time.trim();
		if (time.matches("\\d+")) {
			return Long.parseLong(time);
		}
		for (String pattern : PATTERNS) {
			try {
				// Patterns run from longest to shortest, because parse need not consume the whole
				// string and a shorter pattern tried first would drop the time part. Parsing uses
				// the device's default time zone.
				return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
			} catch (ParseException e) {
				// 尝试下一种格式
			}
		}
		return 0;
	}
}
