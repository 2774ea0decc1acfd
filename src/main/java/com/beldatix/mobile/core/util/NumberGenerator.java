/*
 * Supplies wall-clock time in milliseconds; both methods return System.currentTimeMillis.
 */
package com.beldatix.mobile.core.util;

/**
 * 时间戳生成
 */
public class NumberGenerator {

	/** 当前时间毫秒数 */
	public static long currentTime() {
		return System.currentTimeMillis();
	}

	/** 同currentTime() */
	public static long getCurrentTime() {
		return currentTime();
	}
}
