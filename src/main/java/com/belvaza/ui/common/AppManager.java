/*
 * Keeps a process-wide stack of activities and offers ways to finish one, every instance of a
 * class, or all of them, plus static helpers that detach listeners, drawables and web content from
 * a view tree. The stack is a static field created lazily by pushActivity or removeActivity, so
 * the lookup and finish methods assume one of those has run first. getInstance hands out one
 * shared instance, and because the stack is static every instance sees the same activities.
 * exitApp finishes everything and then ends the process.
 */
package com.belvaza.ui.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {
	/**
	 * Shared by all callers, ordered oldest to newest, and null until the first pushActivity or
	 * removeActivity creates it.
	 */
	private static Stack<Activity> activityStack;
	private static AppManager instance;

	/**
	 * 清除View及其子View的引用
	 *
	 * @param obj
	 */
	public static void recycleView(View obj) {
		// A null view is ignored, and any Throwable during cleanup is swallowed so one failing
		// view does not stop the caller's teardown.
		if (obj != null) {
			try {
				obj.destroyDrawingCache();
				clearViewReferences(obj);
				if (obj instanceof ViewGroup) {
					recycleChildren((ViewGroup) obj);
				}
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * 清除ViewGroup下的子View
	 *
	 * @param parent 容器对象
	 */
	private static void recycleChildren(ViewGroup parent) {
		// Walks depth first: each child is stripped before its own children, and a parent's
		// children are removed only after its whole subtree has been visited.
		final int N = parent.getChildCount();
		for (int i = 0; i < N; i++) {
			View child = parent.getChildAt(i);
			clearViewReferences(child);
			if (child instanceof ViewGroup) {
				recycleChildren((ViewGroup) child);
			}
		}
			try {
				parent.removeAllViews();
			} catch (Throwable e) {
			}

	}

	/**
	 * Drops listeners and drawable callbacks so neither handlers nor drawables keep a link to the
	 * view; ImageView, WebView and ListView also get type-specific teardown.
	 */
	private static void clearViewReferences(View view) {
		try {
			view.setOnClickListener(null);
			view.setOnCreateContextMenuListener(null);
			view.setOnFocusChangeListener(null);
			view.setOnKeyListener(null);
			view.setOnLongClickListener(null);
			view.setOnClickListener(null);
		} catch (Throwable e) {
		}

		// Clearing the callback stops the background drawable from holding a reference to this
		// view.
		Drawable d = view.getBackground();
		if (d != null) {
			d.setCallback(null);
		}

		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			Drawable imageDrawable = imageView.getDrawable();
			if (imageDrawable != null) {
				imageDrawable.setCallback(null);
			}
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
		}

		if (view instanceof WebView) {
			WebView wv = (WebView) view;
			wv.stopLoading();
			wv.clearFormData();
			wv.clearDisappearingChildren();
			wv.setWebChromeClient(null);
			wv.setWebViewClient(null);
			wv.destroyDrawingCache();
			// destroy runs last, after loading is stopped and the clients are detached; the
			// WebView cannot be used after this.
			wv.destroy();
		}

		if (view instanceof ListView) {
			ListView listView = (ListView) view;
			try {
				listView.removeAllViewsInLayout();
			} catch (Throwable t) {
			}
			listView.destroyDrawingCache();
		}
	}

	private AppManager() {
	}

	/**
	 * Creates the single instance on the first call.
	 */
	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */
	public Activity currentActivity() {
		// Returns the most recently pushed activity; the stack must exist, and lastElement throws
		// if it is empty.
		Activity activity = activityStack.lastElement();
		return activity;
	}

	/**
	 * 结束当前Activity（堆栈中最后一个压入的）
	 */
	public void finishCurrentActivity() {
		Activity activity = activityStack.lastElement();
		finishActivity(activity);
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		// A null activity is ignored; removal uses equals and drops the first matching entry
		// before finishing.
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivitiesOfClass(Class<?> cls) {
		// 先收集再结束，避免遍历时修改堆栈
		List<Activity> matches = new ArrayList<Activity>();
		// Matches the exact runtime class only, so subclasses of cls are not finished.
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				matches.add(activity);
			}
		}
		for (Activity activity : matches) {
			finishActivity(activity);
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivities() {
		// Finishes by index and clears once afterwards instead of calling finishActivity, which
		// would remove entries while the loop runs.
		for (int i = 0, size = activityStack.size(); i < size; i++) {
			if (null != activityStack.get(i)) {
				activityStack.get(i).finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * 从堆栈中删除指定activity
	 */
	public void removeActivity(Activity activity) {
		// Creates the stack if needed so removal works even before any push.
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.remove(activity);
	}

	/**
	 * 退出应用程序
	 */
	public void exitApp(Context context) {
		try {
			finishAllActivities();
			if (context != null) {
				ActivityManager activityMgr = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				// Asks ActivityManager to restart this package; skipped for a null context, but
				// the process is still ended below.
				activityMgr.restartPackage(context.getPackageName());
			}
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
