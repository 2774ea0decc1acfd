package com.beldatix.mobile.core;

import java.util.concurrent.Future;

/**
 * 这是一组执行任务的方法集合。
 *
 */
public interface Executable {

	/**
	 * Runs the task after delayMillis milliseconds.
	 */
	void executeDelayed(Runnable runnable,long delayMillis);
	
	void execute(Runnable runnable);
	
	void executeOnUiThread(Runnable runnable);
	
	/**
	 * The returned Future lets the caller wait for or cancel the task.
	 */
	Future<?> submit(Runnable runnable);
}
