/*
 * Returns the path of the app's external files directory, falling back to the cache directory.
 */
package cn.drarara.nfc.ecard.fzinfolk.util;

import android.content.Context;

import java.io.File;

/**
 * 存储路径：优先应用外部文件目录，没有时用缓存目录
 */
public class PathUtil {

	public static String getStoragePath(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		// The result is null only when both lookups return null.
		return dir == null ? null : dir.getAbsolutePath();
	}
}
