/*
 * Looks up resource ids by name and type in the app's own package. getIdentifier returns 0 when
 * nothing matches. getId and getLayout only forward to getViewId and getLayoutId.
 */
package net.drarara.pay.utils;

import android.content.Context;

/**
 * 按名字取资源 id（资源在应用包名下）
 */
public class ResourceUtil {

	public static int getViewId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	/** 同 getViewId */
	public static int getId(Context context, String name) {
		return getViewId(context, name);
	}

	/** 同 getLayoutId */
	public static int getLayout(Context context, String name) {
		return getLayoutId(context, name);
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
