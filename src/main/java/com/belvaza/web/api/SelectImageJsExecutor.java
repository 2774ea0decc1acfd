/*
 * Lets a page pick one album image and get it back as a Base64 string. getMethodValue opens the
 * picker and returns "true" at once. When a file is chosen, EncodeTask runs
 * ImageUtils.compressImage(path, 700) on a background thread and passes the encoded text to the
 * page callback on the UI thread. A cancelled pick produces no callback.
 */
package com.belvaza.web.api;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.beldatix.web.AbstractJsExecutor;
import com.belvaza.common.lib.image.ImagePicker;
import com.belvaza.emoji.ImageUtils;
import com.belvaza.utils.FileUtils2;

/**
 * 选择图片：selectImage从相册选一张图片，压缩后的Base64回传给页面的belvaza.selectImageCallBack
 */
public class SelectImageJsExecutor extends AbstractJsExecutor {
	public static final String METHOD_SELECT_IMAGE = "selectImage";
	public static final String METHOD_CALL_BACK = "belvaza.selectImageCallBack";

	public SelectImageJsExecutor(WebView webView) {
		super(webView);
	}

	@Override
	protected String getMethodValue(Context context, String method, String param) {
		if (METHOD_SELECT_IMAGE.equals(method)) {
			ImagePicker.create(getContext()).setCallback(new ImagePicker.ImagePickCallback() {
				@Override
				public void choose(String[] paths) {
					// Only the first chosen path is encoded, since this picker is not put in
					// multi-select mode.
					new EncodeTask().execute(paths[0]);
				}

				@Override
				public void cancel() {
				}
			}).pickFromAlbum();
			return "true";
		}
		throw new UnsupportedOperationException("not found method: " + method);
	}

	private class EncodeTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return FileUtils2.toBase64String(ImageUtils.compressImage(params[0], 700));
		}

		@Override
		protected void onPostExecute(String result) {
			executeJsMethod(METHOD_CALL_BACK, result);
		}
	}

	@Override
	public String getBinderName() {
		return "belvaza_selectImage";
	}
}
