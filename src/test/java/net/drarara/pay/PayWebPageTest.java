/*
 * A Robolectric test of WebViewActivity built from newGetIntent. It checks the loaded URL and the
 * user agent suffix. It then feeds the WebViewClient the newcapecpay end URL and expects two
 * things: a local broadcast carrying "2" under RESULT_DATA, and the page finishing.
 */
package net.drarara.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import net.drarara.pay.lib.R;
import net.drarara.pay.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The WAP/H5 pay page: the end page's result goes to the pay method as a local broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayWebPageTest {

	@Test
	public void endPageResultIsBroadcastAndClosesThePage() {
		Context app = RuntimeEnvironment.getApplication();
		final List<String> results = new ArrayList<String>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				results.add(intent.getStringExtra(WebViewActivity.RESULT_DATA));
			}
		}, new IntentFilter(WebViewActivity.RESULT_ACTION));
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
				WebViewActivity.newGetIntent(app, "http://127.0.0.1/pay/h5?business_no=B1")).setup().get();
		WebView webView = page.findViewById(R.id.webViewExpert);
		assertEquals("http://127.0.0.1/pay/h5?business_no=B1", shadowOf(webView).getLastLoadedUrl());
		// The page is expected to end its user agent with the NCPPay/v1.18 suffix.
		assertTrue(webView.getSettings().getUserAgentString().endsWith("NCPPay/v1.18"));
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "newcapecpay://pay?result=true");
		// The broadcast and finish are posted, so the main looper is idled before the asserts.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[2]", results.toString());
		assertTrue(page.isFinishing());
	}
}
