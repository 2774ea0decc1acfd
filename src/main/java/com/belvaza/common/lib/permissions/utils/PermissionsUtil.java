/*
 * Requests runtime permissions without the caller handling activity results. If every permission
 * is already granted, the listener is called at once. Otherwise the listener is stored under a
 * random key in a static map, and PermissionActivity is started with the permissions, type, key
 * and tip text. fetchListener hands out each stored listener once and removes it. The public
 * overloads differ only in how the tip text is supplied.
 */
package com.belvaza.common.lib.permissions.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;

import com.belvaza.common.lib.permissions.activity.PermissionActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 运行时权限：已全部授予时直接回调，否则由无界面的PermissionActivity申请后回调
 */
public class PermissionsUtil {

	/**
	 * Guarded by synchronizing on itself; entries leave only through fetchListener.
	 */
	private static final Map<String, PermissionResultListener> listenerMap = new HashMap<String, PermissionResultListener>();

	/**
	 * 申请权限时的提示文字，空的字段使用默认文字
	 */
	public static class TipInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title;
		public String content;
		public String cancel;
		public String ensure;

		public TipInfo(String title, String content, String cancel, String ensure) {
			this.title = title;
			this.content = content;
			this.cancel = cancel;
			this.ensure = ensure;
		}
	}

	/**
	 * 权限全部已授予
	 */
	public static boolean hasPermission(Context context, String... permissions) {
		// A null or empty list counts as not granted, so request() still starts the activity for
		// it.
		if (permissions == null || permissions.length == 0) {
			return false;
		}
		for (String permission : permissions) {
			if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static boolean hasPermissions(Context context, String... permissions) {
		return hasPermission(context, permissions);
	}

	public static void requestPermission(Context context, int tipRes, int type, PermissionResultListener listener,
			String... permissions) {
		// The tip is read from a string resource before delegating.
		request(context, type, context.getString(tipRes), listener, permissions);
	}

	public static void requestPermission(Context context, int type, String tip, PermissionResultListener listener,
			String... permissions) {
		request(context, type, tip, listener, permissions);
	}

	public static void requestPermissions(Context context, int tipRes, int type, PermissionResultListener listener,
			String... permissions) {
		request(context, type, context.getString(tipRes), listener, permissions);
	}

	public static void requestPermissions(Context context, int type, PermissionResultListener listener,
			String... permissions) {
		// No tip text; TipInfo then carries a null content.
		request(context, type, null, listener, permissions);
	}

	private static void request(Context context, int type, String tip, PermissionResultListener listener,
			String[] permissions) {
		// Runs the listener synchronously on the caller's thread, and no activity is started.
		if (hasPermission(context, permissions)) {
			listener.permissionGranted(permissions);
			return;
		}
		// A random key keeps concurrent requests from overwriting each other's listener.
		String key = UUID.randomUUID().toString();
		synchronized (listenerMap) {
			listenerMap.put(key, listener);
		}
		Intent intent = new Intent(context, PermissionActivity.class);
		intent.putExtra("permission", permissions);
		intent.putExtra("permissionType", type);
		intent.putExtra("key", key);
		intent.putExtra("showTip", true);
		// Only content is set; title and buttons stay null so the defaults apply.
		intent.putExtra("tip", new TipInfo(null, tip, null, null));
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 取出并移除key对应的回调
	 */
	public static PermissionResultListener fetchListener(String key) {
		synchronized (listenerMap) {
			// Removing the entry makes a second fetch with the same key return null.
			return listenerMap.remove(key);
		}
	}

	/**
	 * 打开本应用的系统设置页
	 */
	public static void gotoSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The "package:" uri selects this app's details page.
		intent.setData(Uri.parse("package:" + context.getPackageName()));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
