package com.belvaza.web.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.web.JsExecutable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

/** A web page opens with the session as token and reaches the app through its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	@Test
	public void pageGetsTokenAndJsBridge() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).setSession("s-123");
		JsMethodWebViewActivity activity = Robolectric.buildActivity(JsMethodWebViewActivity.class,
				JsMethodWebViewActivity.newIntent(RuntimeEnvironment.getApplication(), "页面", "http://127.0.0.1/page"))
				.setup().get();
		WebView webView = (WebView) activity.findViewById(com.belvaza.enterprise.standard.R.id.webview);
		ShadowWebView shadow = Shadows.shadowOf(webView);
		String url = shadow.getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1/page?"));
		assertTrue(url, url.contains("token=s-123"));
		JsExecutable network = (JsExecutable) shadow.getJavascriptInterface("belvaza_network");
		assertEquals("wifi", network.executeBindMethod(NetworkStatusJsExecutor.METHOD_GET_NETWORK_STATUS, ""));
	}
}
