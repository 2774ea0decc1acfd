package cn.drarara.hce.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.drarara.nfc.ecard.fzinfolk.util.DateUtils2;

/**
 * 日期工具
 */
public class DateUtil {

	public static final SimpleDateFormat sdf_D = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	public static final SimpleDateFormat sdf_DT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	public static final SimpleDateFormat sdf_Time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA);

	/**
	 * 当前日期 yyyy-MM-dd
	 */
	public static String getCurrDate() {
		return DateUtils2.today();
	}

	/**
	 * 当前时间 yyyyMMddHHmmss
	 */
	public static String getCurrDateTime() {
		return DateUtils2.compactFormat.format(new Date());
	}

	/**
	 * 当前日期与 date(yyyy-MM-dd) 相差的天数，date 无法解析时为 0
	 */
	public static long compareDaysDiff(String date) {
		return DateUtils2.daysSince(date);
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
