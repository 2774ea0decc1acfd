/*
 * Describes an object exposed to a WebView under a binder name, together with its Activity and
 * WebView.
 */
package com.beldatix.web;

import android.app.Activity;
import android.webkit.WebView;

public interface JsBinder {

	/**
	 * 绑定的名字
	 * @return
	 */
	public String getBinderName();
	
	/**
	 * 获取context
	 * @return
	 */
	public Activity getContext();
	
	public void setContext(Activity ctx);

	/**
	 * 获取Webview对象
	 * @return
	 */
	public WebView getWebView();
}
