package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): nothing is uploaded;
 * events, pages and sessions are recorded in order, one line each ("event id {attrs} value",
 * "page_start page", "resume Screen", ...), for a test to read.
 */
public class MobclickAgent {

	/** What the app has reported, oldest first. */
	public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());
	private static boolean catchUncaughtExceptions;

	public static void onEvent(Context context, String eventId) {
		RECORDED.add("event " + eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		RECORDED.add("event " + eventId + " " + map);
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
		RECORDED.add("event " + eventId + " " + map + " " + value);
	}

	public static void onPageStart(String page) {
		RECORDED.add("page_start " + page);
	}

	public static void onPageEnd(String page) {
		RECORDED.add("page_end " + page);
	}

	public static void onResume(Context context) {
		RECORDED.add("resume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		RECORDED.add("pause " + context.getClass().getName());
	}

	public static void setCatchUncaughtExceptions(boolean enabled) {
		catchUncaughtExceptions = enabled;
	}
}
