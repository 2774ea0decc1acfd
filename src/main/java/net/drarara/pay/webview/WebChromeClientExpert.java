/*
 * Passes a web page's file-input request to a system chooser activity and back. onShowFileChooser
 * keeps the WebView's callback and starts the chooser intent under REQUEST_FILE_CHOOSER. The
 * hosting activity must forward its onActivityResult here, where the result is parsed into URIs,
 * delivered once, and the callback cleared.
 */
package net.drarara.pay.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 处理网页的选择文件（input type=file），结果由页面的 onActivityResult 转交
 */
public class WebChromeClientExpert extends WebChromeClient {

	public static final int REQUEST_FILE_CHOOSER = 0x5101;

	private final Activity activity;
	private ValueCallback<Uri[]> filePathCallback;

	public WebChromeClientExpert(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
		// An earlier request that is still pending is answered with null, so its page callback
		// does not stay waiting.
		if (filePathCallback != null) {
			filePathCallback.onReceiveValue(null);
		}
		filePathCallback = callback;
		try {
			activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
		} catch (Exception e) {
			// Returning false tells the WebView no chooser was shown, and the callback is dropped
			// so a later result is ignored.
			filePathCallback = null;
			return false;
		}
		return true;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
			return;
		}
		filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
		filePathCallback = null;
	}
}
