/*
 * Finds the app's storage directory: the external files dir when storage is mounted and that dir
 * is available, else the internal files dir. The other getters are aliases that differ only in
 * whether a trailing separator is added.
 */
package com.beldatix.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储路径：外部存储可用时为应用的外部文件目录，否则为应用内部文件目录
 */
public final class SdcardUtils {

	private SdcardUtils() {
	}

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 存储目录，不以分隔符结尾
	 */
	public static String getSdcardPath(Context context) {
		File dir = isSdcardExist() ? context.getExternalFilesDir(null) : null;
		// getExternalFilesDir can return null even when mounted, so that case also falls back to
		// internal storage.
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath();
	}

	public static String getStorageDir(Context context) {
		return getSdcardPath(context);
	}

	/**
	 * 存储目录，以分隔符结尾
	 */
	public static String getStoragePath(Context context) {
		return getSdcardPath(context) + File.separator;
	}

	public static String getRootPath(Context context) {
		return getStoragePath(context);
	}
}
