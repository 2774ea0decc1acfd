/*
 * Runs a login page in a WebView and completes sign-in when that page calls Android.getLoginInfor
 * from JavaScript. The call is accepted only while the shown page has the same origin as the start
 * URL, tracked through currentPageUrl by the WebViewClient. loginByCAS sends the uuid and flag to
 * the server. Success stores the token and user and opens IndexActivity; failure clears the token
 * and goes to LoginActivityNew; a network error goes through errHandler to that same page with a
 * toast.
 */
package com.belvaza.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldatix.common.ui.WebViewActivity;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.app.ui.AbstractActivity;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.rest.entities.login.CasLoginReqData;
import com.belvaza.rest.entities.login.LoginResponseData;
import com.belvaza.rest.entities.login.LoginUserResult;

import app.core.AppBeanFactory;

/**
 * CAS统一认证登录
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class BeiYouLoginActivity extends WebViewActivity
{
	private String trustedOrigin;

	/**
	 * Volatile because onPageStarted writes it on the UI thread while JavaScript bridge calls read
	 * it on a WebView background thread.
	 */
	private volatile String currentPageUrl;

	private static String originOf(String url)
	{
		if (url == null)
		{
			return null;
		}
		Uri uri = Uri.parse(url);
		return uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort();
	}

	private Handler errHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1:
				{
					showToastMessageForShort(String.valueOf(msg.obj));
					finish();
					break;
				}
				case 2:
				{
					showToastMessageForShort(String.valueOf(msg.obj));
					navigatorToAuthorizedPage();
					break;
				}
			}
		}
	};

	/**
	 * js强制绑定host名称为Android
	 *
	 */
	class WebAppInterface
	{
		@JavascriptInterface
		public void getLoginInfor(String uuid, String flag)
		{
			String origin = originOf(currentPageUrl);
			if (origin == null || !origin.equals(trustedOrigin))
			{
				return;
			}
			BeiYouLoginActivity.this.loginByCAS(uuid, flag);
		}
	}

	/**
	 * 统一认证登录
	 */
	private void loginByCAS(String uuid, String flag)
	{
		CasLoginReqData loginData = new CasLoginReqData();
		loginData.setUuid(uuid);
		loginData.setFlag(flag);

		requestRemoteText(loginData, this, new TextTaskCallback<LoginUserResult>()
		{

			@Override
			protected ResponseData<LoginUserResult> createResponseData(String context)
			{
				return new LoginResponseData();
			}

			@Override
			protected void success(LoginUserResult t)
			{

				// 保存登录信息
				getApplicationPreference().setToken(t.getToken());
				getApplicationPreference().setUserInfo(t);
				// Registering the result in the bean factory makes it available to
				// getBean(LoginUserResult.class) lookups elsewhere in the app.
				AppBeanFactory factory = (AppBeanFactory) BeanFactoryHelper.getInstance();
				factory.putBean(LoginUserResult.class, t);
				System.out.println(t);
				navigatorToIndexPage();
			}

			@Override
			protected void failed(String reason)
			{
				super.failed(reason);
				getApplicationPreference().setToken("");
				navigatorToAuthorizedPage();
			}

			@Override
			public void error(RemoteAccessorException e)
			{
				super.error(e);
				// The toast and navigation are posted to errHandler with what 2 so they run on the
				// thread that owns the handler, the one that built this activity.
				Message msg = new Message();
				msg.what = 2;
				msg.obj = e.getMessage();
				errHandler.sendMessage(msg);
			}
		});
	}

	private void navigatorToAuthorizedPage()
	{
		AppUtils.startActivity(this, LoginActivityNew.class);
		finish();
	}

	private void navigatorToIndexPage()
	{
		AbstractActivity.clearActivitiesFromStack();
		AppUtils.startActivity(this, IndexActivity.class);

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new WebAppInterface(), "Android");
		CookieSyncManager.createInstance(this);
		String url = getIntent().getStringExtra("URL");
		if (StringUtils.isNullOrEmpty(url))
		{
			// 学校认证网址
			url = "http://203.0.113.10:8080/v3-cas/";
		}
		// The start URL fixes the origin that bridge calls are compared against.
		trustedOrigin = originOf(url);
		currentPageUrl = url;
		webview.loadUrl(url);
		// 跳转局部刷新
		webview.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Loading every link in this WebView keeps navigation inside the activity, so
				// onPageStarted sees each new URL.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				currentPageUrl = url;
			}
		});
	}

}
