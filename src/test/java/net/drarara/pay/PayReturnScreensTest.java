/*
 * Robolectric tests of the screens bank apps return to. Each test registers a receiver on the
 * application's LocalBroadcastManager for one action and extra, then builds the return screen with
 * the extras a bank app would send. It checks what was relayed, using received.toString(), e.g.
 * "[cmb_cancel]".
 */
package net.drarara.pay;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The screens the bank apps return to: their results reach the pay method as local broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayReturnScreensTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * This list collects the extras from every receiver this test instance registers, in arrival
	 * order.
	 */
	private final List<String> received = new ArrayList<String>();

	private void listen(String action, final String extra) {
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent.getStringExtra(extra));
			}
		}, new IntentFilter(action));
	}

	@Test
	public void abcAppResultIsRelayed() {
		listen("net.drarara.pay.abc.pay.action", "abc_pay_extra_data");
		// The raw query string from the bank app is expected to come out of the broadcast
		// unchanged.
		Intent intent = new Intent(app, ABCPayResultActivity.class).putExtra("from_bankabc_param", "STT=9999&Msg=cancel");
		Robolectric.buildActivity(ABCPayResultActivity.class, intent).setup();
		assertEquals("[STT=9999&Msg=cancel]", received.toString());
	}

	/** No CMB app answers, so coming back to the entry screen counts as a cancel. */
	@Test
	public void cmbAppReturnWithoutAnswerIsCancel() {
		listen("net.drarara.pay.cmbapp.pay.action", "cmbapp_pay_result_code");
		Intent intent = new Intent(app, CMBAppPayEntryActivity.class).putExtra("cmbpay_appid", "cmb1")
				.putExtra("cmb_pay_request_data", "{\"orderNo\":\"B1\"}");
		ActivityController<CMBAppPayEntryActivity> entry = Robolectric.buildActivity(CMBAppPayEntryActivity.class, intent).setup();
		// Nothing is sent on the first show, before the user has left for the CMB app.
		assertEquals("[]", received.toString());
		// Pausing and resuming imitates leaving for the app and coming back without an answer.
		// Idling the looper then delivers the queued cancel.
		entry.pause().resume();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[cmb_cancel]", received.toString());
	}
}
