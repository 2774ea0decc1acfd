/*
 * File helpers that need init to store a Context first. They copy a stream, read an asset as text,
 * choose between external and internal cache and files directories, and replace a file with string
 * content.
 */
package com.belvaza.common.lib.statusbar;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StorageUtils {

	private static Context appContext;

	public static void copyStream(InputStream inputStream, FileOutputStream outputStream) {

		try {
			byte[] buffer = new byte[8192];
			int hasRead = 0;
			// Copies in 8 KB chunks until read returns -1; exceptions are printed, not thrown.
			while ((hasRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, hasRead);
			}
			inputStream.close();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String readAssetFile(String filePath) {
		BufferedReader br = null;
		try {
			InputStreamReader isr = new InputStreamReader(appContext.getResources().getAssets().open(filePath));
			br = new BufferedReader(isr);
			String line = null;
			String result = "";
			while ((line = br.readLine()) != null) {
				// Lines are joined with their breaks removed, so an asset holding "a", a newline
				// and "b" yields "ab"; any failure yields an empty string.
				result += line;
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return "";

	}

	/**
	 * 获取缓存目录文本地址
	 * 
	 * @return 路径
	 */
	public static String getCacheDirPath() {

		String cache = "";
		// External storage is used only when it is mounted and the directory is non-null;
		// otherwise the internal cache path is returned.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = appContext.getExternalCacheDir();
			if (file != null) {
				cache = file.getPath();
			}
		}
		if (TextUtils.isEmpty(cache)) {
			cache = appContext.getCacheDir().getPath();
		} // 如果SD卡不能使用,则使用内部存储器的缓存目录

		return cache;

	}

	public static String getFilesDirPath() {

		String cache = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// A null type asks for the root of the app's external files directory.
			File file = appContext.getExternalFilesDir(null);
			if (file != null) {
				cache = file.getPath();
			}
		}
		if (TextUtils.isEmpty(cache)) {
			cache = appContext.getFilesDir().getPath();
		} // 如果SD卡不能使用,则使用内部存储器的文件目录

		return cache;

	}

	public static void init(Context context) {
		appContext = context;
	}

	public static void writeStringToFile(String content, String destFilePath) {
		try {
			File destFile = new File(destFilePath);

			if (!destFile.getParentFile().exists()) {
				destFile.getParentFile().mkdirs();
			}

			// An existing file is deleted and recreated, so its content is replaced rather than
			// appended to; the bytes use the platform default charset.
			if (destFile.exists()) {
				destFile.delete();
			}
			destFile.createNewFile();
			FileOutputStream out = new FileOutputStream(destFile);
			out.write(content.getBytes());
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
