/*
 * Base for message handlers. It can check whether an activity is the top or base activity of any
 * of the first 100 running tasks, comparing by canonical class name.
 */
package com.belvaza.push;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public abstract class AbstractMsgHandler implements IMsgHandler {

	protected boolean isActivityRunning(Context mContext, Class<?> activityClass) {
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
		String activityClassFullName = activityClass.getCanonicalName();
		// The scan stops at the first task that matches. An empty task list gives false.
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if ((task.topActivity.getClassName().equals(activityClassFullName))
					|| (task.baseActivity.getClassName().equals(activityClassFullName))) {
				return true;
			}
		}
		return false;
	}

}
