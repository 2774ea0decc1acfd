package cn.drarara.hce.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	public static final SimpleDateFormat sdf_D = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	public static final SimpleDateFormat sdf_DT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	public static final SimpleDateFormat sdf_Time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA);

	private static final SimpleDateFormat sdf_DT_Compact = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

	/**
	 * 当前日期 yyyy-MM-dd
	 */
	public static String getCurrDate() {
		return sdf_D.format(new Date());
	}

	/**
	 * 当前时间 yyyyMMddHHmmss
	 */
	public static String getCurrDateTime() {
		return sdf_DT_Compact.format(new Date());
	}

	/**
	 * 当前日期与 date(yyyy-MM-dd) 相差的天数，date 无法解析时为 0
	 */
	public static long compareDaysDiff(String date) {
		try {
			return (System.currentTimeMillis() - sdf_D.parse(date).getTime()) / (24L * 3600 * 1000);
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 当前时间与 time(毫秒) 相差的秒数
	 */
	public static long compareSecondDiff(long time) {
		return (System.currentTimeMillis() - time) / 1000;
	}

	/**
	 * time(毫秒) 与当前时间相差的毫秒数
	 */
	public static long compareTimesDiff(long time) {
		return time - System.currentTimeMillis();
	}

	/**
	 * time(yyyy-MM-dd HH:mm:ss) 与当前时间相差的毫秒数，无法解析时为 0
	 */
	public static long compareTimesDiff(String time) {
		try {
			return compareTimesDiff(sdf_DT.parse(time).getTime());
		} catch (Exception e) {
			return 0;
		}
	}
}
