/*
 * Date helpers built on shared formatters. today and monthsAgo print a yyyy-MM-dd string for now
 * or for a date some months back. daysSince parses such a string and counts whole days from it to
 * now.
 */
package cn.drarara.nfc.ecard.fzinfolk.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * @ClassName: DateUtils2
 * @Description: 日期工具类
 */
public class DateUtils2 {

	// yyyy-MM
	public static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
	// yyyy-MM-dd
	public static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	// yyyyMMddHHmmss
	public static SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	// yyyy-MM-dd HH:mm:ss
	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static String today() {
		return dayFormat.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Subtracts the parsed date's midnight (default time zone) from now and divides by 86,400,000
	 * ms, truncating: today gives 0, yesterday gives 1. Null or unparseable input is caught and
	 * gives 0.
	 */
	public static long daysSince(String datestr) {
		DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		long days = 0;
		try {
			Date date = format1.parse(datestr);
			long times = (new Date(System.currentTimeMillis())).getTime() - date.getTime();
			days = times / (24 * 60 * 60 * 1000);
		} catch (Exception e) {
		}
		return days;
	}

	/**
	 * @param months
	 *            多个月前
	 * @return yyyy-MM-dd格式
	 */
	public static String monthsAgo(int months) {
		// Calendar.add clamps the day to the end of the target month, e.g. one month before the
		// 31st of May gives the 30th of April.
		Calendar calDate = Calendar.getInstance();
		calDate.setTime(new Date(System.currentTimeMillis()));
		calDate.add(Calendar.MONTH, -months);
		return dayFormat.format(calDate.getTime());
	}

}
