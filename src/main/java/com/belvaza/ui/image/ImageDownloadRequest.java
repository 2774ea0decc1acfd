/*
 * Volley GET request that writes the downloaded body to a new file in the app's picture directory
 * and hands that File to a SaveCallback. Volley calls parseNetworkResponse off the main thread,
 * then deliverResponse with the saved file, or the error listener when saving fails.
 */
package com.belvaza.ui.image;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belvaza.support.SystemApplication;
import com.belvaza.utils.TraceLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class ImageDownloadRequest extends Request<File> {
	private final SaveCallback callback;

	public ImageDownloadRequest(String url, Response.ErrorListener listener, SaveCallback callback) {
		super(Method.GET, url, listener);
		this.callback = callback;
	}

	@Override
	protected void deliverResponse(File file) {
		callback.onSaved(file);
	}

	@Override
	protected Response<File> parseNetworkResponse(NetworkResponse response) {
		TraceLog.debug("--解析图片--");
		// The extension is taken from the URL only when the last dot comes after the last slash.
		// For example, "a/b.jpg" gives ".jpg" while "a.b/c" gives none.
		int pointIndex = getUrl().lastIndexOf(".");
		String ext = "";
		if (getUrl().lastIndexOf("/") < pointIndex) {
			ext = getUrl().substring(pointIndex);
		}
		//保存路径
		String dirPath = SystemApplication.getSavePicDir();
		// A random UUID name gives each download its own file rather than reusing one per URL.
		String fileName = UUID.randomUUID().toString() + ext;
		TraceLog.debug("--保存地址：" + dirPath + fileName);
		byte[] data = response.data;
		FileOutputStream fos = null;
		File tempFile = new File(dirPath);
		if (!tempFile.exists()) {
			tempFile.mkdirs();
		}
		File file = new File(dirPath + fileName);
		try {
			fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A null file marks a failed write, which turns the result into a ParseError for the
			// error listener.
			file = null;
		}
		if (file != null) {
			TraceLog.debug("--保存图片成功--");
			return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
		} else {
			TraceLog.debug("--保存图片失败--");
			return Response.error(new ParseError());
		}
	}

	public interface SaveCallback {
		void onSaved(File file);
	}
}
