/*
 * Stores cached notice lists and the image URL prefix as strings in one private preferences file
 * of the BaseApp instance, read back with null or empty defaults. clear wipes that file, then asks
 * ImageLoader to clear its memory cache and empties two cache directories.
 */
package com.belvaza.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldatix.app.support.BaseApp;

import java.io.File;

/**
 * 本地缓存：校园卡通知、学校公告的列表和图片地址前缀；清除缓存时一并删除缓存目录的文件
 */
public class CacheUtils {

	private static final String PREF_NAME = "com.belvaza.cache.pref";
	private static final String CARD_NOTICES_KEY = "cache.card_notices";
	private static final String SCHOOL_NOTICES_KEY = "cache.school_notices";
	private static final String IMAGE_PATH_KEY = "cache.image_path";

	private static SharedPreferences getPreferences() {
		return BaseApp.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** 校园卡通知列表（JSON数组），没有时为null */
	public static String getCardNotices() {
		return getPreferences().getString(CARD_NOTICES_KEY, null);
	}

	public static void setCardNotices(String notices) {
		getPreferences().edit().putString(CARD_NOTICES_KEY, notices).apply();
	}

	/** 学校公告列表（JSON数组），没有时为null */
	public static String getSchoolNotices() {
		return getPreferences().getString(SCHOOL_NOTICES_KEY, null);
	}

	public static void saveSchoolNotices(String notices) {
		getPreferences().edit().putString(SCHOOL_NOTICES_KEY, notices).apply();
	}

	/** 保存服务器返回的图片地址前缀 */
	public static void saveImagePath(String path) {
		getPreferences().edit().putString(IMAGE_PATH_KEY, path).apply();
	}

	/** 图片地址前缀，没有时为空串 */
	public static String getFilePrefix() {
		return getPreferences().getString(IMAGE_PATH_KEY, "");
	}

	/** 头像地址前缀，与图片地址前缀相同 */
	public static String getAvatarPrefix() {
		return getFilePrefix();
	}

	/**
	 * 清除缓存：缓存的列表、图片内存缓存和缓存目录下的文件（需在主线程调用）
	 */
	public static void clear() {
		Context context = BaseApp.getInstance();
		// Clearing the whole file also drops the image prefix, so getFilePrefix returns an empty
		// string until saveImagePath runs again.
		getPreferences().edit().clear().apply();
		ImageLoader.clearMemoryCache(context);
		deleteChildren(CacheFileUtils.getCacheRootDir(context));
		deleteChildren(context.getCacheDir());
	}

	private static void deleteChildren(File dir) {
		// A null directory or a failed listing returns without doing anything.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Children are removed before their directory, since File.delete removes only
				// empty directories; the starting directory itself is kept.
				deleteChildren(file);
			}
			file.delete();
		}
	}
}
