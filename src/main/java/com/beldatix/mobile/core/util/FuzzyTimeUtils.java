/*
 * Turns a millisecond timestamp into short relative text by comparing it with a current time and
 * with the start of today. Both formatters measure the gap between the two times and test whether
 * it fits inside the part of today that has already passed. Within the last hour they show
 * minutes, and earlier today they show hours. Older times fall back to a date, or to "昨天" for
 * yesterday in formatRelativeWithDay. getToday supplies the local-midnight value.
 */
package com.beldatix.mobile.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * <b>时间格式化工具类</b>
 * 
 * <p>把不同时间范围内的毫秒时间转化成人性化的时间</p>
 * 
 *
 */
public class FuzzyTimeUtils {
	   public static final long ONE_MINUTE = 60 * 1000L;
	   public static final long ONE_HOUR = 60 * 60 * 1000L;
	   public static final long ONE_DAY = 24 * 60 * 60 * 1000L;// 一天时间
	   private static final String minuteSuffix = "分钟前";// 分钟后缀
	   private static final String hourSuffix = "小时前";// 小时后缀
	   /**
	    * Both formatters are shared static instances using the default locale and time zone;
	    * getToday also parses with DATE_FORMAT.
	    */
	   private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	   private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());
	   
	   /**
	    * <p>处理时间差，返回人性化的时间差显示
	    * <br />1、在一小时内的都显示<b>XX分钟前</b>
	    * <br />2、今天的都显示<b>XX小时前</b>
	    * <br />3、其余显示<b>格式如 yyyy-MM-dd HH:mm</b>
	    * </p>
	    */
	   public static final String formatFuzzyTime(long timeDate, long currentTimeDate, long today) {
	      // A timestamp equal to or later than currentTimeDate skips all arithmetic and returns
	      // the fixed text below.
	      if( currentTimeDate > timeDate ) {
	         long difftimeDate = currentTimeDate - timeDate;
	         // The right-hand side is the time elapsed since midnight; for example at 15:30 it is
	         // 15.5 hours, so anything from 00:00 onward counts as today.
	         if( difftimeDate <= currentTimeDate - today ) {
	            String textValue = "";
	            // Integer division rounds down: a gap of 2.5 hours gives 2 and "2小时前", and a gap
	            // of 20 minutes gives 0 hours and "20分钟前".
	            int hour = (int) (difftimeDate / ONE_HOUR);// 转还为小时
	            if(hour< 1) {
	                textValue = difftimeDate/ ONE_MINUTE + minuteSuffix;// 返回分钟前
	            } else {
	               textValue = hour + hourSuffix;// 小时前
	            }
	            return textValue;
	         } else {
	            return DATE_TIME_FORMAT.format(new Date(timeDate));
	         }
	      } else {
	         return "1小时前";
	      }
	   }
	   
	   protected static final String formatRelative(long timeDate, long currentTimeDate) {
	      // today is taken from getToday, so this method depends on the system clock and default
	      // time zone.
	      return formatRelativeWithDay(timeDate, currentTimeDate, getToday().getTime());
	   }
	   
	   
	   /**
	    * <p>处理时间差，返回人性化的时间差显示
	    * <br />1、在一小时内的都显示<b>XX分钟前</b>
	    * <br />2、今天的都显示<b>XX小时前</b>
	    * <br />3、昨天的都显示<b>昨天</b>
	    * <br />4、<b>格式如 yyyy-MM-dd</b>
	    * </p>
	    */
	   public static final String formatRelativeWithDay(long timeDate, long currentTimeDate, long today) {
	      if( currentTimeDate > timeDate ) {
	         long difftimeDate = currentTimeDate - timeDate;
	         if( difftimeDate <= currentTimeDate - today ) {
	            String textValue = "";
	            int hour = (int) (difftimeDate / ONE_HOUR);// 转还为小时
	            if(hour< 1) {
	                textValue = difftimeDate/ ONE_MINUTE + minuteSuffix;// 返回分钟前
	            } else {
	               textValue = hour + hourSuffix;// 小时前
	            }
	            return textValue;
	         } else {
	            // The yesterday window extends one full day before midnight; for example at 15:30
	            // a time of 20:00 yesterday has a gap of 19.5 hours, which is above 15.5 but
	            // within 39.5, giving "昨天".
	            if(difftimeDate <= currentTimeDate - today + ONE_DAY) {
	               return "昨天";
	            } else {
	               return DATE_FORMAT.format(new Date(timeDate));
	            }
	         }
	      } else {
	         return "1小时前";
	      }
	   }
	   
	   /**
	    * Builds today's date from the calendar's fields and parses it back, which drops the time
	    * of day and yields local midnight.
	    */
	   public static final Date getToday() {
	      Calendar calendar = Calendar.getInstance();
	      String year = String.valueOf(calendar.get(Calendar.YEAR));
	      String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
	      String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
	      // Single-digit months and days are zero-padded so the text matches the yyyy-MM-dd
	      // pattern, for example 2 becomes "02".
	      if(month.length() < 2) {
	         month = "0" + month;
	      }
	      if(day.length() < 2) {
	         day = "0" + day;
	      }
	      
	      try {
	         return DATE_FORMAT.parse (year + "-" + month + "-" + day);
	      } catch (ParseException ex) {
	         LogUtils.logError("fuzzyTimeUtils", "转换日期错误", ex);
	         // Callers that call getTime on the result must handle this null.
	         return null;
	      }
	   }
	   
	   /**
	    * Demo entry point that prints sample outputs for gaps of 2 minutes, 1, 10, 20 and 48 hours
	    * relative to the current time.
	    */
	   public static void main(String[] args) {
	      long today = getToday().getTime();
	      long currentTime = System.currentTimeMillis();
	      long oneMinuteAgo = currentTime - (60 * 1000L * 2);
	      long oneHourAgo = currentTime - (60 * 60 * 1000L);
	      long tenHourAgo = currentTime - (60 * 60 * 1000L * 10);
	      long yestday = currentTime - (60 * 60 * 1000L * 20);
	      long beforeAgao = currentTime - (60 * 60 * 1000L * 48);
	      System.out.println("oneMinuteAgo: " + formatRelative(oneMinuteAgo, currentTime));
	      System.out.println("oneHourAgo: " + formatRelative(oneHourAgo, currentTime));
	      System.out.println("tenHourAgo: " + formatRelative(tenHourAgo, currentTime));
	      System.out.println("yestday: " + formatRelative(yestday, currentTime));
	      System.out.println("beforeAgao: " + formatRelative(beforeAgao, currentTime));
	      
	      System.out.println("oneHourAgo: " + formatFuzzyTime(oneHourAgo, currentTime, today));
	      System.out.println("beforeAgao: " + formatFuzzyTime(beforeAgao, currentTime, today));
	      System.out.println("up.hashcode = " + "up".hashCode());
	   }
}
