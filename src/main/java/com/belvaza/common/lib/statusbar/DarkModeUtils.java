package com.belvaza.common.lib.statusbar;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Flyme系统的状态栏深色图标：通过WindowManager.LayoutParams中Flyme特有的字段设置，
 * 其他系统没有这些字段，返回false
 */
public class DarkModeUtils {

	public static boolean setDarkModeCompat(Activity activity, boolean dark) {
		try {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
			darkFlag.setAccessible(true);
			meizuFlags.setAccessible(true);
			int bit = darkFlag.getInt(null);
			int value = meizuFlags.getInt(lp);
			value = dark ? (value | bit) : (value & ~bit);
			meizuFlags.setInt(lp, value);
			activity.getWindow().setAttributes(lp);
			return true;
		} catch (Exception e) {
			Logger2.info("not flyme");
			return false;
		}
	}
}
