/*
 * Lets a page pick several album images and get them back as a JSON array of Base64 strings.
 * getMethodValue opens the picker in multi-select mode and returns "true" straight away. When
 * files are chosen, EncodeTask compresses and encodes each one on a background thread.
 * onPostExecute then hands the JSON text to the page callback. Cancelling sends nothing back.
 */
package com.belvaza.web.api;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.beldatix.web.AbstractJsExecutor;
import com.belvaza.common.lib.image.ImagePicker;
import com.belvaza.emoji.ImageUtils;
import com.belvaza.utils.FileUtils2;

/**
 * 选择多张图片：selectImages的参数为最多张数（缺省9张），压缩后的Base64数组（JSON）
 * 回传给页面的belvaza.selectImage1CallBack
 */
public class SelectImage1JsExecutor extends AbstractJsExecutor {
	public static final String METHOD_SELECT_IMAGES = "selectImages";
	public static final String METHOD_CALL_BACK = "belvaza.selectImage1CallBack";

	public SelectImage1JsExecutor(WebView webView) {
		super(webView);
	}

	@Override
	protected String getMethodValue(Context context, String method, String param) {
		if (METHOD_SELECT_IMAGES.equals(method)) {
			// A null or empty param allows up to 9 images. Otherwise the trimmed text must be an
			// integer: " 3 " gives 3, and a non-number throws NumberFormatException before the
			// picker opens.
			int count = TextUtils.isEmpty(param) ? 9 : Integer.parseInt(param.trim());
			ImagePicker.create(getContext()).multiSelect().setMaxCount(count)
					.setCallback(new ImagePicker.ImagePickCallback() {
						@Override
						public void choose(String[] paths) {
							new EncodeTask().execute(paths);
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
		protected String doInBackground(String... paths) {
			JSONArray images = new JSONArray();
			for (String path : paths) {
				images.add(FileUtils2.toBase64String(ImageUtils.compressImage(path, 700)));
			}
			return images.toJSONString();
		}

		@Override
		protected void onPostExecute(String result) {
			executeJsMethod(METHOD_CALL_BACK, result);
		}
	}

	@Override
	public String getBinderName() {
		return "belvaza_selectImage1";
	}
}
