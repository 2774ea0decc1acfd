/*
 * Robolectric tests that start DraraRaPayActivity through its static open() from a bare host
 * screen, then build the pay screen from the intent the host recorded. Each test imitates the WAP
 * page's answer with a local broadcast of WebViewActivity.RESULT_ACTION. It then waits for the pay
 * screen to finish and reads the "data" extra of its result intent.
 */
package net.drarara.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.belvaza.ui.activity.ScreensTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** DraraRaPayActivity by its intent: the channel's own answer goes back as "data", no query. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraraRaPayTest {

	/** ABC without its app: the WAP page's result reaches the pay method (its filter listens for it). */
	@Test
	public void abcWapResultIsReturned() throws Exception {
		Activity host = PayTestSupport.host();
		// The pay argument is JSON whose pay_params value is itself a JSON string, so its quotes
		// are escaped twice here.
		DraraRaPayActivity.open(host, "{\"gateway_type\":\"1501\",\"pay_params\":\"{\\\"TOKEN\\\":\\\"T1\\\",\\\"request_content\\\":\\\"http://127.0.0.1/abc\\\"}\"}", 9);
		// Robolectric records startActivityForResult instead of launching, so the recorded intent
		// is replayed into a built activity.
		Activity pay = Robolectric.buildActivity(DraraRaPayActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
		// The test expects the WAP page to be started under request code 3333.
		assertEquals(3333, shadowOf(pay).getNextStartedActivityForResult().requestCode);
		android.support.v4.content.LocalBroadcastManager.getInstance(pay).sendBroadcast(new Intent(net.drarara.pay.webview.WebViewActivity.RESULT_ACTION)
				.putExtra(net.drarara.pay.webview.WebViewActivity.RESULT_DATA, "2"));
		ScreensTestSupport.waitFor(pay::isFinishing);
		assertEquals("2", shadowOf(pay).getResultIntent().getStringExtra("data"));
	}

	/** After a WeChat attempt, the next channel's page (screen stopped, then back) still returns its result. */
	@Test
	public void resultAfterWxpayAttemptIsReturned() throws Exception {
		Activity host = PayTestSupport.host();
		DraraRaPayActivity.open(host, "{\"gateway_type\":\"wxpay_app\",\"pay_params\":\"{}\"}", 9);
		// This first screen, for the WeChat gateway with empty params, is set up and then left
		// alone; only the second screen's result is checked.
		Robolectric.buildActivity(DraraRaPayActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup();
		DraraRaPayActivity.open(host, "{\"gateway_type\":\"1501\",\"pay_params\":\"{\\\"request_content\\\":\\\"http://127.0.0.1/abc\\\"}\"}", 9);
		// The pause, stop, restart and resume cycle hides and shows the screen before the
		// broadcast, so the result must still be delivered after it.
		Activity pay = Robolectric.buildActivity(DraraRaPayActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().pause().stop().restart().resume().get();
		android.support.v4.content.LocalBroadcastManager.getInstance(pay).sendBroadcast(new Intent(net.drarara.pay.webview.WebViewActivity.RESULT_ACTION)
				.putExtra(net.drarara.pay.webview.WebViewActivity.RESULT_DATA, "2"));
		ScreensTestSupport.waitFor(pay::isFinishing);
		assertEquals("2", shadowOf(pay).getResultIntent().getStringExtra("data"));
	}
}
