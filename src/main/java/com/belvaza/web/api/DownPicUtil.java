/*
 * Saves a picture from a web page. downPic runs save on a new thread, which either Base64-decodes
 * a data: url or downloads any other url. It writes the bytes to a file named by the current time
 * in the app's picture folder and posts the absolute path to the listener on the main thread. On
 * failure the error is only logged and the listener is never called.
 */
package com.belvaza.web.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.beldatix.mobile.core.util.FileCopyUtils;
import com.belvaza.support.SystemApplication;
import com.belvaza.utils.TraceLog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 保存网页中的图片：http(s)地址下载，data:image地址解码，保存到图片目录后在主线程回调保存路径
 */
public class DownPicUtil {

	public interface DownFinishListener {
		void getDownPath(String path);
	}

	public static void downPic(final String url, final DownFinishListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					// save throws on any failure, so the post below only follows a written file.
					final String path = save(url);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							listener.getDownPath(path);
						}
					});
				} catch (Exception e) {
					TraceLog.error("保存图片失败：" + e.getMessage());
				}
			}
		}.start();
	}

	private static String save(String url) throws Exception {
		File dir = new File(SystemApplication.getSavePicDir());
		// Creates the folder and any missing parents, and leaves an existing folder as it is.
		dir.mkdirs();
		byte[] data;
		String ext = ".jpg";
		if (url.startsWith("data:")) {
			int comma = url.indexOf(',');
			if (url.startsWith("data:image/png")) {
				ext = ".png";
			}
			// Decodes everything after the first comma, as in "data:image/png;base64,<data>".
			data = Base64.decode(url.substring(comma + 1), Base64.DEFAULT);
		} else {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = conn.getInputStream();
				data = FileCopyUtils.readStreamBytes(in);
			} finally {
				conn.disconnect();
			}
			// The extension is guessed from the url text: any url containing ".png" gets .png and
			// all others get .jpg, without looking at the bytes.
			if (url.toLowerCase().contains(".png")) {
				ext = ".png";
			}
		}
		// Named by the current time in milliseconds plus the extension.
		File file = new File(dir, System.currentTimeMillis() + ext);
		FileCopyUtils.writeBytesToFile(data, file);
		return file.getAbsolutePath();
	}
}
