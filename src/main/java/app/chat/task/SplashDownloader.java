package app.chat.task;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载学校启动图: kept as one file in the app's files folder, replaced only once a download
 * has finished.
 */
public class SplashDownloader {

	private static final String SPLASH_FILE = "splash.img";

	public String getSplashPath(Context context) {
		return new File(context.getFilesDir(), SPLASH_FILE).getAbsolutePath();
	}

	public void downloadSplashAsync(final String url, final Context context) {
		if (TextUtils.isEmpty(url) || context == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url, context);
			}
		}, "SplashDownloader").start();
	}

	private void download(String url, Context context) {
		File target = new File(getSplashPath(context));
		File temp = new File(target.getAbsolutePath() + ".tmp");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			temp.renameTo(target);
		} catch (Exception e) {
			e.printStackTrace();
			temp.delete();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
