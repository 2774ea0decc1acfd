/*
 * Hosts a web page under a title bar built in code, reading the url, titleColor and navColor
 * extras. onCreate parses the colors before building the views, because initTitleBar reads them.
 * It then loads the given url, or, when the url is empty, asks loadDuibaUrl for one. On success
 * that url is loaded; on failure it shows a toast and closes.
 */
package com.belvaza.ui.activity.duiba;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaza.ui.widget.CustomToast;

/**
 * 兑吧积分商城页面：标题栏加WebView。没有传入url时通过loadDuibaUrl取免登录地址
 */
public class CreditActivity extends Activity {

	/** 商城页面的登录等回调，由WebViewActivity使用 */
	public static CreditsListener creditsListener;

	protected String url;
	protected int titleColor = Color.BLACK;
	protected int navColor = Color.WHITE;

	protected RelativeLayout titleBar;
	protected TextView titleText;
	protected ImageView backButton;
	protected TextView shareButton;
	protected LinearLayout rootLayout;
	protected WebView contentView;

	public interface CreditsListener {
		void onLoginClick(WebView webView, String currentUrl);
	}

	public interface UrlCallback {
		void onSuccess(String url);

		void onFailure();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");
		// A missing or malformed color extra keeps the default, black text on a white bar.
		titleColor = parseColor(getIntent().getStringExtra("titleColor"), titleColor);
		navColor = parseColor(getIntent().getStringExtra("navColor"), navColor);
		initContentView();
		// Nothing in this class creates backButton, so this handler is attached only when an
		// overridden layout method sets it.
		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		setContentView(rootLayout);
		// The base loadDuibaUrl never calls its callback, so without a url extra a subclass must
		// override it for anything to load.
		if (TextUtils.isEmpty(url)) {
			loadDuibaUrl(new UrlCallback() {

				@Override
				public void onSuccess(String url) {
					CreditActivity.this.url = url;
					contentView.loadUrl(url);
				}

				@Override
				public void onFailure() {
					CustomToast.showText(CreditActivity.this, "积分商城加载失败");
					finish();
				}
			});
		} else {
			contentView.loadUrl(url);
		}
	}

	/**
	 * 取商城地址，子类实现请求
	 */
	protected void loadDuibaUrl(UrlCallback urlCallback) {
	}

	protected void initContentView() {
		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		initTitleBar();
		// The title bar has a fixed height of 50 dp; the WebView is added after it and fills the
		// rest of the screen.
		rootLayout.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(this, 50)));
		initWebView();
		rootLayout.addView(contentView);
	}

	protected void initTitleBar() {
		titleBar = new RelativeLayout(this);
		titleBar.setBackgroundColor(navColor);
		titleText = new TextView(this);
		titleText.setTextColor(titleColor);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.addView(titleText, params);
	}

	protected void initWebView() {
		contentView = new WebView(this);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		contentView.getSettings().setJavaScriptEnabled(true);
		contentView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// The bar shows the document title of the most recently finished page.
				titleText.setText(view.getTitle());
			}
		});
	}

	public static int dpToPx(Context context, int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 50 dp at density 2.75 is
		// 137.5, which becomes 138 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private static int parseColor(String color, int defaultColor) {
		try {
			return TextUtils.isEmpty(color) ? defaultColor : Color.parseColor(color);
		} catch (IllegalArgumentException e) {
			return defaultColor;
		}
	}
}
