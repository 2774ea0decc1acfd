/*
 * Hosts a web payment page in a WebView and reports one result code through a local broadcast.
 * onCreate reads the intent extras and loads either the inline html or the url, by GET or POST.
 * When DrararaPay.isCheckToken is true, it first verifies the token off the UI thread and writes
 * two token cookies. Page navigation is watched so that a result URL sends a code, and app-launch
 * or WeChat pay URLs are passed to other apps. Lifecycle calls and finish are forwarded to a
 * WebPayController that is built in onCreate after the views.
 */
package net.drarara.pay.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.business.AccountManager;
import net.drarara.pay.lib.R;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.PrefsUtil;
import net.drarara.pay.utils.ThreadUtil;
import net.drarara.pay.view.NumberKeyboardView;

public class WebViewActivity extends Activity {
	/**
	 * RESULT_ACTION and RESULT_DATA name the broadcast action and its string extra. Receivers must
	 * register through LocalBroadcastManager to get the code.
	 */
	private static final String TAG = WebViewActivity.class.getSimpleName();

	// 广播的值
	public static String RESULT_ACTION = "new.drarara.broadcast.action.wappay.result";
	// 广播的key
	public static String RESULT_DATA = "new.drarara.broadcast.data.wappay.result";
	private ImageView backButton;
	private ProgressBar progressBar;
	private TextView titleView;
	private ImageView menuButton;
	private TextView menuText;
	private FrameLayout menuLayout;
	private WebViewExpert webView;

	/**
	 * Built in initController. finish, onPause, onResume and the other callbacks call it without a
	 * null check, so it must exist before any of them runs.
	 */
	private WebPayController payController;

	private NumberKeyboardView keyboardView;

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		menuButton = (ImageView) findViewById(R.id.iv_menu);
		menuText = (TextView) findViewById(R.id.tv_menu);
		menuLayout = (FrameLayout) findViewById(R.id.fl_menu);
		titleView = (TextView) findViewById(R.id.tv_title);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		webView = (WebViewExpert) findViewById(R.id.webViewExpert);

		// Adds a fixed marker to the default user agent before any page loads, so the page can
		// tell it runs inside this activity.
		String ua = webView.getSettings().getUserAgentString() + " NCPPay/v1.18";
		LogUtil.d(TAG, "写入ua：" + ua);
		webView.getSettings().setUserAgentString(ua);

		keyboardView = (NumberKeyboardView) findViewById(R.id.numberKeyboardView);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LogUtil.d("xq_drarara_pay", TAG + ",点击支付SDK WebView页面返回按钮");

				// The back button reports code "1", the same code used for a cancel or an unknown
				// result.
				sendResult("1");
				finish();
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			// Any SSL error cancels that load, so the page is not shown.
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					if (url.startsWith("newcapecpay")) {
						LogUtil.d("xq_drarara_pay", TAG + ",WapPayResult url:"
								+ url);
						int resultCode = 1;
						Uri uri = Uri.parse(url);

						String str = uri.getQueryParameter("result");
						if ("true".equals(str)) {
							resultCode = 2;
						}
						sendResult(resultCode + "");

						view.setVisibility(View.INVISIBLE);
						// Returning false lets the WebView try to load the result URL. The view is
						// hidden first, so nothing from it is seen.
						return false;
					}
					// Any URL containing "platformapi/startApp" is passed to an external app.
					// Above Android M, a URL containing both "platformapi" and "startApp" anywhere
					// is also passed on.
					if (url.contains("platformapi/startApp")) {
						startClientPay(url);
						return true;
					}
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi")
							&& url.contains("startApp")) {
						startClientPay(url);
						return true;
					}

					// The flag is set before launching, so the next onResume, when the user
					// returns from the other app, sends code "1".
					if(url.startsWith("weixin://wap/pay?")) {
						weixinPaying = true;
						startClientPay(url);
						return true;
					}
					LogUtil.d("xq_drarara_pay", TAG + ",HandleUrlCall ==true");
					return super.shouldOverrideUrlLoading(view, url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached only when one of the checks above throws, and then the default loading
				// applies.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		
		

		// JavaScript alerts are confirmed at once, and confirms and prompts are cancelled, so the
		// page never shows a native dialog and any confirm reads as false.
		webView.setWebChromeClient(new WebChromeClientExpert(this) {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				result.cancel();
				return true;
			}

			@Override
			public boolean onJsPrompt(WebView view, String url,
					String message, String defaultValue, JsPromptResult result) {
				result.cancel();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar follows the load and hides only when progress reaches 100.
				progressBar.setProgress(newProgress);
				progressBar
						.setVisibility(newProgress == 100 ? View.GONE
								: View.VISIBLE);
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleView.setText(title);
			}
		});
	}

	/**
	 * Turns the URL into an Intent and launches it. Removing the component and selector leaves the
	 * choice of app to the system. A failure to parse or launch is only printed.
	 */
	private void startClientPay(String url) {
		LogUtil.d(TAG, "startClientPay: ");
		try {
			Intent intent = Intent.parseUri(url, 1);
			intent.addCategory("android.intent.category.BROWSABLE");
			intent.setComponent(null);
			intent.setSelector(null);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run after initViews, because it hands the controller the web view, title view, keyboard
	 * and menu views found there.
	 */
	private void initController() {
		payController = new WebPayController(this, webView, titleView, keyboardView,
				new MenuViewProvider() {

					@Override
					public ImageView getMenuImageView() {
						return menuButton;
					}

					// Left empty, so the controller cannot change the menu's visibility through
					// this provider.
					@Override
					public void setMenuVisible(boolean visible) {
					}

					@Override
					public TextView getMenuTextView() {
						return menuText;
					}

					@Override
					public ViewGroup getMenuLayout() {
						return menuLayout;
					}
				});
	}

	/**
	 * newGetIntent, newHtmlIntent and newPostIntent only set extras. onCreate reads them, and the
	 * html extra wins over url when both are present.
	 */
	public static Intent newGetIntent(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "");
		intent.putExtra("request_method", "get");
		return intent;
	}

	public static Intent newHtmlIntent(Context context, String baseUrl, String html) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", baseUrl);
		intent.putExtra("title", "");
		intent.putExtra("html", html);
		return intent;
	}

	/**
	 * The request_arg string is sent as the POST body.
	 */
	public static Intent newPostIntent(Context context, String url, String arg) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "");
		intent.putExtra("request_method", "post");
		intent.putExtra("request_arg", arg);
		return intent;
	}

	/**
	 * The open variants set no request_method, so onCreate keeps the default "get".
	 */
	public static void open(Activity activity, String title, String url, int requestCode) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void open(Context context, String title, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/**
	 * 发送支付结果给支付页面
	 */
	public void sendResult(String result) {
		// Posts the result code through LocalBroadcastManager and then finishes, so every call
		// ends the activity.
		LogUtil.d("xq_drarara_pay", TAG + ",WapPay支付结果回调");

		Intent intent = new Intent();
		intent.putExtra(RESULT_DATA, result);
		intent.setAction(RESULT_ACTION);

		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		finish();
	}

	/**
	 * Builds "key=value;expires=...;domain=...;path=/;HttpOnly", with the expiry set one month
	 * after now and formatted with English day and month names. An empty url writes nothing.
	 */
	protected void setCookie(String url, String key, String value,
							  String domain) {
		if (TextUtils.isEmpty(url)) {
			LogUtil.d(TAG, "写入cookie url为空! 终止操作....");
			return;
		}
		String cookie = key + "=" + value;
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, 1);
		Date date = calendar.getTime();

		SimpleDateFormat format = new SimpleDateFormat(
				"EEE MMM dd yyyy hh:mm:ss z", Locale.ENGLISH);
		String timeString = format.format(date);

		cookie = cookie + ";expires=" + timeString + ";domain=" + domain + ";path=/;HttpOnly";

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, cookie);

		LogUtil.d(TAG, "写入cookie：" + key);
	}

	/**
	 * Defaults used when the intent gives no method. onCreate overwrites requestArg with the extra
	 * even when that extra is absent.
	 */
	String requestMethod = "get";
	String requestArg = "";

	/**
	 * Tells the controller first, so it runs its cleanup on every path that closes the activity.
	 */
	public void finish() {
		payController.onFinish();
		super.finish();
	}

	/**
	 * The result goes to both the controller and the chrome client, so either one can handle its
	 * own request codes.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		payController.onActivityResult(requestCode, resultCode, data);
		webView.getWebChromeClientExpert().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Back hides the number keyboard first, then steps back through web history, and only on the
	 * first page reports code "1" and closes.
	 */
	public void onBackPressed() {
		if ((keyboardView != null) && (keyboardView.isShown())) {
			keyboardView.setVisibility(View.GONE);
		} else if (webView.canGoBack()) {
			webView.goBack();
		} else {
			sendResult("1");
			finish();
		}
	}

	/**
	 * The layout is set before initViews looks up its ids, and initViews runs before
	 * initController.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xq_webview_activity_webview);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		initViews();
		initController();

		String titleStr = getIntent().getStringExtra("title");
		final String urlStr = getIntent().getStringExtra("url");
		titleView.setText(titleStr);
		LogUtil.d(TAG, "url:" + urlStr);

		String method = getIntent().getStringExtra("request_method");
		if (!TextUtils.isEmpty(method))
			requestMethod = method;

		requestArg = getIntent().getStringExtra("request_arg");
		if ("post".equals(requestMethod)) {
			LogUtil.d("arg=" + requestArg);
		}

		String htmlStr = getIntent().getStringExtra("html");
		// Inline html is loaded with no base URL and skips the token check and cookies.
		if (!TextUtils.isEmpty(htmlStr)) {
			LogUtil.d("htmlStr==" + htmlStr);
			webView.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);
		} else {
			// The token check is a blocking call, so it runs through ThreadUtil.execute, and the
			// cookie and load work is posted back with runOnUiThread.
			if (DrararaPay.isCheckToken()) {
				ThreadUtil.execute(new Runnable() {
					@Override
					public void run() {
						try {
							AccountManager accountManager = new AccountManager(
									WebViewActivity.this);
							boolean verifyResult = accountManager.verifyToken("0");
							if (verifyResult) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// 写入cookie
										String domain = PrefsUtil.getDomain(WebViewActivity.this);
										// Both cookies go to the request url's cookie jar for the
										// stored domain, before the load, so the first request
										// carries them.
										setCookie(urlStr,
												"drarara_payment_user_token", PrefsUtil
														.getUserToken(WebViewActivity.this), domain);
										setCookie(urlStr,
												"drarara_payment_user_token_sign", PrefsUtil
														.getUserTokenSign(WebViewActivity.this), domain);

										if ("get".equals(requestMethod))
											webView.loadUrl(urlStr);
										else if ("post".equals(requestMethod))
											try {
												byte[] bytes = requestArg
														.getBytes("UTF-8");
												webView.postUrl(urlStr, bytes);
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
									}
								});
								// Returning here skips the failure path. Reaching the code below
								// means verifyToken returned false or threw, and either case sends
								// code "1".
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 令牌校验未通过
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								sendResult("1");
							}
						});
					}
				});
			} else {
				// Without a token check the page loads at once. A method other than "get" or
				// "post" loads nothing.
				if ("get".equals(requestMethod))
					webView.loadUrl(urlStr);
				else if ("post".equals(requestMethod))
					webView.postUrl(urlStr, requestArg.getBytes());
			}
		}
	}

	/**
	 * A controller failure is printed and ignored, so super.onDestroy still runs.
	 */
	protected void onDestroy() {
		try {
			payController.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		payController.onNewIntent(intent);
	}

	protected void onPause() {
		super.onPause();
		payController.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		payController.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Set when a WeChat pay URL is handed off. The next onResume then sends code "1", which also
	 * finishes the activity.
	 */
	boolean weixinPaying;
	protected void onResume() {
		super.onResume();
		LogUtil.d("微信H5支付 == " + weixinPaying);
		if (weixinPaying){
			sendResult("1");
		}
		payController.onResume();
	}
}
