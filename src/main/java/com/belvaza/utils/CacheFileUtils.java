/*
 * Builds File paths for note images, stickers, temp images, offline posts and hashed cache
 * entries, using the app's internal files or cache directories or the external cache root. The
 * temp directory ".../image/temp" sits under the external cache root when getCacheRootDir returns
 * one, and under the internal cache otherwise. Three helpers put their files in that directory's
 * parent, ".../image", not in temp itself. Directory getters create missing directories as a side
 * effect, while file getters only build a path and never create the file.
 */
package com.belvaza.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.beldatix.common.utils.Compatibility;
import com.beldatix.mobile.core.util.FileUtils;
import com.belvaza.rest.entities.sticker.Sticker;

import java.io.File;

public class CacheFileUtils {

	/**
	 * Lives under the internal files directory and is created on first request; the mkdirs result
	 * is not checked, so the directory can still be missing if creation fails.
	 */
	public static File getNoteImageDir(Context ctx) {
		File image = new File(ctx.getFilesDir().getPath() + File.separator + "note_image");
		if (!image.exists()) {
			image.mkdirs();
		}
		return image;
	}

	public static File getStickerFile(Context ctx,Sticker sticker) {
		File file = null;
		// Returns null when there is no cache root; otherwise the name is chat_code plus ".gif" or
		// ".png" under "image/stickers", and only the parent directories are created.
		File dir = getCacheRootDir(ctx);
		if (dir != null) {
			String format = sticker.isGif()?".gif":".png";
			file = new File(dir.getPath() + "/image/stickers/" + sticker.chat_code+format);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
		}
		return file;
	}

	/**
	 * 取得文件在缓存目录中对应的相邻文件
	 * 
	 * @param ctx
	 * @param target
	 * @param suffix
	 * @return
	 */
	public static File getHashedSiblingFile(Context ctx, File target, String suffix) {
		// The name is the hash of the target's full path, so one target always maps to one
		// sibling, e.g. ".../image/31053169.jpg" in the temp directory's parent.
		String parent = getWritableTempDir(ctx).getParent();
		return new File(parent + File.separator + hashFileName(target.getPath()) + suffix);
	}

	public static File getNoteImageFile(Context ctx, String str) {
		// The string is hashed, so any input such as a URL becomes a flat name with no separators
		// in it.
		return new File(getNoteImageDir(ctx).getPath() + File.separator + hashFileName(str));
	}

	public static File getCacheFile(Context ctx, String dir, String filename) {
		// Uses the internal files directory, unlike getOfflinePostDir, which uses the cache
		// directory; the subdirectory is created if missing and filename is hashed.
		File parent = new File(ctx.getFilesDir().getPath() + File.separator + dir);
		if (!parent.exists()) {
			parent.mkdirs();
		}
		return new File(parent.getPath() + File.separator + hashFileName(filename));
	}

	private static String hashFileName(String str) {
		// Hashes each half separately and joins the two decimal ints: "abcd" gives "ab"=3105 and
		// "cd"=3169, so "31053169"; odd lengths put the extra char in the back half ("abc" splits
		// as "a" and "bc"), and a negative hash puts a minus sign into the name.
		int half = str.length() / 2;
		int front = str.substring(0, half).hashCode();
		int back = str.substring(half).hashCode();
		return "" + front + back;
	}

	public static boolean isTempFile(Context ctx, File file) {
		// Only an existing file counts; null or a missing file returns false without touching the
		// temp directory.
		if (file != null && file.exists()) {
			return isInTempDir(ctx, file.getPath());
		}
		return false;
	}

	public static File getTempSiblingFile(Context ctx, String name, String suffix) {
		String parent = getWritableTempDir(ctx).getParent();
		return new File(parent + File.separator + name + suffix);
	}

	public static void clearTempDir(Context ctx) {
		// Resolves the external temp directory, creating it first if missing, then deletes it with
		// its contents; the internal fallback temp directory is left alone.
		FileUtils.deleteRecursively(getTempDir(ctx));
	}

	public static boolean isInTempDir(Context ctx, String path) {
		// An empty path returns false before getTempDir, which would otherwise create the
		// directory; the test is a string prefix match on the external temp path only, so files in
		// the internal fallback temp directory return false.
		File temp = TextUtils.isEmpty(path) ? null : getTempDir(ctx);
		return temp != null && path.startsWith(temp.getPath());
	}

	public static File getInternalCacheDir(Context ctx) {
		return ctx.getCacheDir();
	}

	public static File getOfflinePostDir(Context ctx) {
		// Sits under the internal cache directory and is created when missing.
		File postDir = new File(getInternalCacheDir(ctx).getPath() + File.separator + "offline_post");
		if (!postDir.exists()) {
			postDir.mkdirs();
		}
		return postDir;
	}

	@TargetApi(8)
	public static File getCacheRootDir(Context ctx) {
		File folder;
		// From API 8 the platform external cache directory is used, which is null when external
		// storage is unavailable; older builds assemble the same path by hand without checking
		// that storage is mounted.
		if (Compatibility.isApiLevelAtLeast(Build.VERSION_CODES.FROYO)) {
			folder = ctx.getExternalCacheDir();
		} else {
			folder = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/"
					+ ctx.getPackageName() + "/cache");
		}
		return folder;
	}

	/**
	 * 获取临时文件路径
	 * @param ctx
	 * @return
	 */
	public static File getTempDir(Context ctx) {
		File dir = getCacheRootDir(ctx);
		if (dir != null) {
			File temp = new File(dir.getPath() + "/image/temp");
			// A plain file at this path is deleted first because mkdirs cannot make a directory
			// over it; the directory is returned even if mkdirs fails.
			if (temp.exists() && temp.isFile()) {
				temp.delete();
			}
			if (temp.exists()) {
				return temp;
			}
			temp.mkdirs();
			return temp;
		}
		return null;
	}

	/**
	 * 临时文件路径，外部存储不可用时用内部临时目录
	 * @param ctx
	 * @return
	 */
	public static File getWritableTempDir(Context ctx) {
		File temp = getTempDir(ctx);
		// Falls back to the internal temp directory only when the external cache root is null.
		return temp != null ? temp : getInternalTempDir(ctx);
	}

	public static File createTempImageFile(Context ctx, String suffix) {
		String parent = getWritableTempDir(ctx).getParent();
		// The name comes from the current time in milliseconds, so two calls in the same
		// millisecond with the same suffix get the same path.
		return new File(parent + File.separator + "img_" + System.currentTimeMillis() + suffix);
	}

	/**
	 * 取内部缓存的临时目录
	 * @param ctx
	 * @return
	 */
	public static File getInternalTempDir(Context ctx) {
		// Same steps as getTempDir, but under the internal cache directory; returns null only if
		// that directory is null.
		File dir = getInternalCacheDir(ctx);
		if (dir != null) {
			File temp = new File(dir.getPath() + "/image/temp");
			if (temp.exists() && temp.isFile()) {
				temp.delete();
			}
			if (temp.exists()) {
				return temp;
			}
			temp.mkdirs();
			return temp;
		}
		return null;
	}
}
