/*
 * Counts started minus stopped activities once init has registered the single shared instance, and
 * isForeground reports true while that count is positive.
 */
package com.tencent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Stand-in for the Tencent IM SDK's foreground tracker, which no registry serves: counts started
 * activities of the application.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

	private static Foreground instance;
	private int started;

	public static Foreground init(Application app) {
		if (instance == null) {
			instance = new Foreground();
			app.registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}

	public static Foreground get() {
		if (instance == null) {
			instance = new Foreground();
		}
		return instance;
	}

	public boolean isForeground() {
		return started > 0;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		started++;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		started--;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
