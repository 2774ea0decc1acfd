/*
 * Handles getCameraPhoto from the page. It reads options JSON (isCrop, ratio, action) into fields
 * and opens an image picker configured from them. When a file is chosen, it compresses the image
 * in the background, Base64-encodes it and hands the text to belvaza.cameraPhotoCallBack in the
 * page. The call itself returns a success response at once, echoing the params; the photo arrives
 * later through that JS callback.
 */
package com.belvaza.web.api;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.web.AbstractJsExecutor;
import com.beldatix.web.util.Constants;
import com.belvaza.common.lib.image.ImagePicker;
import com.belvaza.emoji.ImageUtils;
import com.belvaza.utils.FileUtils2;

import java.io.File;

public class CameraJsExecutor extends AbstractJsExecutor {
	public static final String METHOD_GET_CAMERAPHOTO = "getCameraPhoto";


	private boolean cropEnabled = false;
	/**
	 * Crop height relative to width. It is not reset between calls, so a call that omits "ratio"
	 * reuses the previous value.
	 */
	private float ratio = 1.0f;
	private int action = 0;

	public static final int action_defalut = 0;
	public static final int action_albums = 1;
	public static final int action_camera = 2;

	public CameraJsExecutor(WebView webView) {
		super(webView);
	}

	/**
	 * Runs only for an existing file. onPreExecute shows a non-cancelable dialog, doInBackground
	 * compresses the image with 700 as the size argument and encodes it, and onPostExecute, back
	 * on the UI thread, delivers the text and closes the dialog.
	 */
	class CompressJPEGAsync extends AsyncTask<String, String, String> {

		@Override protected String doInBackground(String... params) {
			return FileUtils2.toBase64String(ImageUtils.compressImage(params[0],700));
		}

		@Override protected void onPostExecute(String s) {
			getCameraPhoto(s);
			dismissProgressDialog();
		}

		@Override protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("努力加载中，请稍候…",false);
		}
	}

	private void openPicker() {
		ImagePicker.ImagePickerBuilder builder= ImagePicker.create(getContext());
		if (cropEnabled){
			// Width is fixed at 100 and height follows the ratio. Example: ratio 1.5 gives an
			// aspect of 100:150 and a crop size of 200 by 300.
			builder.setCropAspect(100,(int)(ratio*100));
			builder.setCropSize(200,(int)(ratio*100)*2);
		}

		builder.setCallback(new ImagePicker.ImagePickCallback() {
			@Override
			public void choose(String[] datas) {

				Log.d("chooseImage", "choose: " + datas[0]);
				Log.d("chooseImage", "choose: " + new File(datas[0]).exists());

				// If the chosen path does not exist, nothing runs: no dialog opens and the page
				// gets no callback.
				if (new File(datas[0]).exists()) {
					CompressJPEGAsync async = new CompressJPEGAsync();
					async.execute(datas[0]);
				}
			}

			@Override
			public void cancel() {

			}
		});

		// Only 0, 1 and 2 open a picker; any other action value returns without opening anything.
		if (action ==  action_defalut){
			builder.pick();
		}else if (action ==  action_albums){
			builder.pickFromAlbum();
		}else if (action ==  action_camera){
			builder.pickFromCamera();
		}
	}

	public void getCameraPhoto(String result) {
		// The result is placed inside single quotes in a javascript: URL, so the page receives it
		// as one string argument.
		getWebView().loadUrl(String.format("javascript:belvaza.cameraPhotoCallBack('%s')", result));
	}

	public void setPhotoCut(boolean enabled) {
		this.cropEnabled = enabled;
	}

	@Override
	protected String getMethodValue(Context context, final String methodName, String params) {

		if (methodName.equals(METHOD_GET_CAMERAPHOTO)) {

			// only open the picker when options were passed
			if (!TextUtils.isEmpty(params.trim())){
				// Crop and action are reset before parsing so a previous call's options do not
				// carry over.
				action = action_defalut;
				setPhotoCut(false);

				JSONObject jsonObject = JSON.parseObject(params);
				if (jsonObject.containsKey("isCrop")) {
					int isCrop = jsonObject.getIntValue("isCrop");
					// Any nonzero isCrop turns cropping on; 0 or a missing key leaves it off.
					if (isCrop != 0) {
						setPhotoCut(true);
					}
				}
				if (jsonObject.containsKey("ratio")) {
					ratio = jsonObject.getFloatValue("ratio");
				}
				if (jsonObject.containsKey("action")) {
					action = jsonObject.getIntValue("action");
				}
				openPicker();
			}

			Constants.JSResData jsResData = new Constants.JSResData();
			jsResData.setCode_(0);
			jsResData.setResult_(true);
			jsResData.setData(params);
			jsResData.setMessage_("接口getCameraPhoto调用成功！");

			return jsResData.toString();
		}
		// Any method name other than getCameraPhoto throws.
		throw new UnsupportedOperationException("not found method: " + methodName);
	}

	@Override public String getBinderName() {
		return "belvaza_camera";
	}

}
