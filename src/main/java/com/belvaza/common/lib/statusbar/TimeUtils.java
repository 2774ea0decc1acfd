/*
 * Time constants in milliseconds, date pattern strings, and a formatter that turns a millisecond
 * duration into minutes and seconds.
 */
package com.belvaza.common.lib.statusbar;

import java.text.DecimalFormat;

/**
 * <p>
 * 日期时间工具库
 * </p>
 * 
 * 
 * 
 */
public class TimeUtils
{

    /**
     * 毫秒
     */
    public static final int MILLISECOND            = 1;
    /**
     * 毫秒常量：1000
     */
    public static final int MILLIS_PER_SECOND      = 1 * 1000;
    /**
     * 日期时间格式
     */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * 日期时间格式
     */
    public static final String DATE_MINUTE_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * 日期格式
     */
    public static final String DATE_PATTERN        = "yyyy-MM-dd";

    /** 一分钟的毫秒数 */
    public static final int MILLIS_PER_MINUTE             = 60 * 1000;
    /** 一小时的毫秒数 */
    public static final int MILLIS_PER_HOUR     = 60 * MILLIS_PER_MINUTE;
    /** 一天的毫秒数 */
    public static final int MILLIS_PER_DAY         = 24 * MILLIS_PER_HOUR;
    
    /**
     * 12:00样式
     *
     * @param duration
     * @return java.lang.String
     */
    public static String formatDuration(long duration)
    {
        // Negative durations show as "00:00".
        if(duration<0){
            return "00:00";
        }
        // The "00" pattern pads each part to at least two digits.
        DecimalFormat df = new DecimalFormat("00");
        // Minutes are not folded into hours: 125000 ms gives "02:05" and 6000000 ms gives
        // "100:00"; leftover milliseconds under a second are dropped.
        long min = duration / MILLIS_PER_MINUTE;
        long sec = (duration % MILLIS_PER_MINUTE) / MILLIS_PER_SECOND;
        return df.format(min) + ":" + df.format(sec);
    }
}
