/*
 * Delegates to DateUtil2.formatOrEmpty, so non-positive times give an empty string.
 */
package com.belvaza.ui.helper;

/**
 * 聊天消息的时间显示，与列表相同的规则
 */
public class TimeHelper {

	public static String formatOrEmpty(long timeMillis) {
		return DateUtil2.formatOrEmpty(timeMillis);
	}
}
