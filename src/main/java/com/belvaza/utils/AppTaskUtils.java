/*
 * Static helpers over ActivityManager and Intent. Two queries report whether a named process runs
 * and whether this app's tasks hold any activity. Two launchers build an intent, add the given
 * string extras and start it as a new task.
 */
package com.belvaza.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;

/**
 * 应用进程和任务栈的判断，以及从通知等处启动应用
 */
public final class AppTaskUtils {

	private AppTaskUtils() {
	}

	/**
	 * 指定包名的进程是否在运行
	 */
	public static boolean isProcessAlive(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// Matches the process name exactly, so a process whose name adds a colon suffix to
				// the package does not count.
				if (info.processName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 本应用的任务栈中没有界面
	 */
	public static boolean isTaskEmpty(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.AppTask> tasks = am.getAppTasks();
		if (tasks != null) {
			for (ActivityManager.AppTask task : tasks) {
				// Any task with at least one activity makes the result false; a null or empty list
				// counts as empty.
				if (task.getTaskInfo().numActivities > 0) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 以启动入口打开应用，extras作为参数
	 */
	public static void launchApp(Context context, Map<String, String> extras) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent == null) {
			return;
		}
		start(context, intent, extras);
	}

	public static void openActivity(Context context, Class<?> activity, Map<String, String> extras) {
		start(context, new Intent(context, activity), extras);
	}

	private static void start(Context context, Intent intent, Map<String, String> extras) {
		// NEW_TASK lets a non-Activity context, such as a service or receiver, start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (extras != null) {
			for (Map.Entry<String, String> entry : extras.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}
		context.startActivity(intent);
	}
}
