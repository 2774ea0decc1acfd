package cn.drarara.hce.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具：init 后 getCacheDir 返回应用缓存目录
 */
public class FileUtils {

	private static File cacheDir;

	public static void init(Context context) {
		cacheDir = context.getApplicationContext().getCacheDir();
	}

	public static File getCacheDir() {
		return cacheDir;
	}

	public static void saveFile(String content, File file, boolean append) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file, append);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
