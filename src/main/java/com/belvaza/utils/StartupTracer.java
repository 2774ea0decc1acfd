/*
 * Times named startup steps. begin stores elapsedRealtime under an id in a shared SparseArray, and
 * end removes that entry and logs the difference through TraceLog. Both are synchronized on the
 * class, so an id may be started and ended on different threads.
 */
package com.belvaza.utils;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * 启动耗时跟踪：begin/end按编号计时，end时打印耗时日志。start同begin；section与之相同，用于分段
 */
public final class StartupTracer {
	private static final SparseArray<Long> startTimes = new SparseArray<Long>();

	private StartupTracer() {
	}

	public static synchronized void begin(int id) {
		// Calling begin again with the same id restarts its timer.
		startTimes.put(id, SystemClock.elapsedRealtime());
	}

	public static synchronized void end(int id, String name) {
		Long start = startTimes.get(id);
		// An end without a begin, or a second end for the same id, logs nothing.
		if (start != null) {
			startTimes.remove(id);
			TraceLog.debug("%s: %d ms", name, SystemClock.elapsedRealtime() - start);
		}
	}

	public static void start(int id) {
		begin(id);
	}

	public static void beginSection(int id) {
		begin(id);
	}

	public static void endSection(int id, String name) {
		end(id, name);
	}
}
