/*
 * A WebView with JavaScript and DOM storage switched on in both constructors. It also remembers
 * the last WebChromeClientExpert it was given, so the owner can fetch it and forward file-chooser
 * results.
 */
package net.drarara.pay.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 支付网页 WebView：打开 JS 与本地存储，记住 WebChromeClientExpert 以便转交选择文件的结果
 */
public class WebViewExpert extends WebView {

	private WebChromeClientExpert chromeClientExpert;

	public WebViewExpert(Context context) {
		this(context, null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public WebViewExpert(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		super.setWebChromeClient(client);
		// Other client types still reach the WebView but leave the stored expert unchanged, so the
		// getter may return an earlier one or null.
		if (client instanceof WebChromeClientExpert) {
			chromeClientExpert = (WebChromeClientExpert) client;
		}
	}

	public WebChromeClientExpert getWebChromeClientExpert() {
		return chromeClientExpert;
	}
}
