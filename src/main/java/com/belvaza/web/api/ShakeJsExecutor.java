/*
 * Passes device shakes on to a web page. startShake sets enabled and starts a ShakeDetector that
 * is created on first use; stopShake stops it and clears enabled. startListener and stopListener
 * can also be called from outside to pause and resume detection. Each shake posts the page
 * callback onto the WebView's thread and then calls resetReady.
 */
package com.belvaza.web.api;

import android.content.Context;
import android.webkit.WebView;

import com.beldatix.web.AbstractJsExecutor;

import app.shake.ShakeDetector;
import app.shake.ShakeListener;

/**
 * 摇一摇：startShake开始监听，摇动时调用页面的belvaza.shakeCallBack；stopShake停止。
 * 页面不可见时暂停监听（stopListener/startListener）
 */
public class ShakeJsExecutor extends AbstractJsExecutor {
	public static final String METHOD_START_SHAKE = "startShake";
	public static final String METHOD_STOP_SHAKE = "stopShake";
	public static final String METHOD_CALL_BACK = "belvaza.shakeCallBack";

	private ShakeDetector detector;
	/**
	 * Records that the page asked for shakes. While it is false, startListener returns early, so a
	 * resume after stopShake stays silent.
	 */
	private boolean enabled = false;

	public ShakeJsExecutor(WebView webView) {
		super(webView);
	}

	@Override
	protected String getMethodValue(Context context, String method, String param) {
		if (METHOD_START_SHAKE.equals(method)) {
			enabled = true;
			startListener();
			return "true";
		} else if (METHOD_STOP_SHAKE.equals(method)) {
			stopListener();
			enabled = false;
			return "true";
		}
		throw new UnsupportedOperationException("not found method: " + method);
	}

	public void startListener() {
		if (!enabled || getContext() == null) {
			return;
		}
		if (detector == null) {
			detector = new ShakeDetector(getContext());
			detector.addListener(new ShakeListener() {
				@Override
				public void success() {
					getWebView().post(new Runnable() {
						@Override
						public void run() {
							executeJsMethod(METHOD_CALL_BACK, "");
						}
					});
					detector.resetReady();
				}
			});
		}
		detector.start();
	}

	public void stopListener() {
		if (detector != null) {
			detector.stop();
		}
	}

	@Override
	public String getBinderName() {
		return "belvaza_shake";
	}
}
