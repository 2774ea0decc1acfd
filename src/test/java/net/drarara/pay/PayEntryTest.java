/*
 * Robolectric tests of the pay entry as another app reaches it: an intent naming
 * DraraRaPayActivity by class name, with an "arg_pay" JSON extra. Each test builds the entry from
 * that intent and drives the channel the gateway selects. This is a WAP page answering through its
 * WebViewClient, a missing He Bao client, or the UnionPay control answering through
 * onActivityResult. Each test then reads what the entry returned as "data".
 */
package net.drarara.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.unionpay.UPPayAssistEx;

import net.drarara.pay.lib.R;
import net.drarara.pay.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The pay entry for other apps: their intent reaches it, and each gateway's channel answers as "data". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayEntryTest {

	/** What another app sends: the entry by its name, not through open(). */
	private static Intent outside(String gateway, String params) {
		// The class name is given as a string, as an outside app would give it. Quotes in params
		// are escaped so that it nests as a JSON string, e.g. {"tn":"T1"} becomes {\"tn\":\"T1\"}.
		return new Intent().setClassName(RuntimeEnvironment.getApplication(), "net.drarara.pay.DraraRaPayActivity")
				.putExtra("arg_pay", "{\"gateway_type\":\"" + gateway + "\",\"pay_params\":\"" + params.replace("\"", "\\\"") + "\"}");
	}

	@Test
	public void outsideAppPaysOnWapPage() throws Exception {
		Intent intent = outside("constructionbank", "{\"payurl\":\"http://127.0.0.1/wap\",\"businessno\":\"B1\"}");
		// The manifest entry must resolve and be exported, or another app could not start it.
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.exported);

		Activity pay = Robolectric.buildActivity(DraraRaPayActivity.class, intent).setup().get();
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
				shadowOf(pay).getNextStartedActivityForResult().intent).setup().get();
		WebView webView = page.findViewById(R.id.webViewExpert);
		assertEquals("http://127.0.0.1/wap", shadowOf(webView).getLastLoadedUrl());
		// This acts as if the page had navigated to the newcapecpay scheme URL; the test expects
		// that to end as "2".
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "newcapecpay://pay?result=true");
		// Idling the main looper runs the posted work, so the entry can finish before the asserts.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(pay.isFinishing());
		assertEquals("2", shadowOf(pay).getResultIntent().getStringExtra("data"));
	}

	@Test
	public void heBaoAndUnionPayGateways() throws Exception {
		Activity heBao = Robolectric.buildActivity(DraraRaPayActivity.class, outside("mobilehb", "{\"order_no\":\"O1\"}")).setup().get();
		// Without the He Bao client, the entry is expected to show this toast and finish.
		assertEquals("未安装和包支付客户端", ShadowToast.getTextOfLatestToast());
		assertTrue(heBao.isFinishing());

		// the UnionPay control cannot start (the stand-in has no plug-in): the entry hands on "fail", and a late pay_result changes nothing
		Activity unionPay = Robolectric.buildActivity(DraraRaPayActivity.class, outside("1802", "{\"tn\":\"T1\"}")).setup().get();
		// onActivityResult is called by reflection with request code 10 and a "cancel" pay_result,
		// imitating the control answering.
		ReflectionHelpers.callInstanceMethod(unionPay, "onActivityResult", ClassParameter.from(int.class, 10),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent().putExtra("pay_result", "cancel")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("fail", shadowOf(unionPay).getResultIntent().getStringExtra("data"));

		// with the plug-in, the control's pay_result comes back to the entry (as the host hands a result), which hands it on
		UPPayAssistEx.pluginInstalled = true;
		try {
			Activity started = Robolectric.buildActivity(DraraRaPayActivity.class, outside("1802", "{\"tn\":\"T2\"}")).setup().get();
			ReflectionHelpers.callInstanceMethod(started, "onActivityResult", ClassParameter.from(int.class, 10),
					ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent().putExtra("pay_result", "cancel")));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("cancel", shadowOf(started).getResultIntent().getStringExtra("data"));
		} finally {
			UPPayAssistEx.pluginInstalled = false;
		}
	}
}
