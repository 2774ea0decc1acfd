/*
 * Runs the payment bridge screen end to end. The bridge is launched with an order JSON, a target
 * URL and a type, and it starts the pay SDK screen for a result. That screen in turn starts the
 * payment provider's cashier, which here closes with its own result code. The test feeds each
 * result back up the chain by hand. The bridge must then finish and open the web view screen on
 * the target URL, passed as the "webpath" extra.
 */
package com.belvaza.ui.activity.ecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belvaza.stub.server.PayHandlers;
import com.belvaza.web.api.JsMethodWebViewActivity;
import com.bestpay.app.PaymentTask;

import net.drarara.pay.PayNoViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** H5 payment bridge: runs the pay SDK with the page's order, then opens the page's target. */
@RunWith(RobolectricTestRunner.class)
public class PaywayTransferTest {

	@Before
	public void setUp() throws Exception {
		EcardTestSupport.startServer();
	}

	@Test
	public void cancelledPayReturnsToTargetPageAndFinishes() throws Exception {
		// Points the pay handlers at this test server and application so the SDK's requests reach
		// it.
		PayHandlers.pointApp(EcardTestSupport.server, RuntimeEnvironment.getApplication());
		Intent intent = new Intent()
				.putExtra(PaywayTransferActivity.orderInfoExtra, "{\"app_id\":\"A1\",\"acccode\":\"C1\",\"order_no\":\"H5-1\","
						+ "\"total_fee\":\"100\",\"gateway_id\":\"6\",\"gateway_type\":\"bestpay_app\"}")
				.putExtra(PaywayTransferActivity.targetUrlExtra, "http://m.campus.example/h5/done")
				.putExtra(PaywayTransferActivity.typeExtra, "");
		PaywayTransferActivity bridge = Robolectric.buildActivity(PaywayTransferActivity.class, intent).setup().get();
		// setup() has already run onCreate, so the bridge has already started the pay SDK screen.
		Intent pay = shadowOf(bridge).getNextStartedActivityForResult().intent;
		// the pay SDK hands the order to BestPay, whose cashier (no client here) closes as cancelled
		Activity payScreen = Robolectric.buildActivity(PayNoViewActivity.class, pay).setup().get();
		EcardTestSupport.waitFor(() -> shadowOf(payScreen).peekNextStartedActivityForResult() != null);
		Intent cashier = shadowOf(payScreen).getNextStartedActivityForResult().intent;
		Activity cashierScreen = Robolectric.buildActivity(PaymentTask.CashierActivity.class, cashier).setup().get();
		// Forwards whatever code the cashier set, not a fixed code, so the chain follows the
		// cashier's real behaviour.
		shadowOf(payScreen).receiveResult(cashier, shadowOf(cashierScreen).getResultCode(), null);
		EcardTestSupport.waitFor(payScreen::isFinishing);
		// Passes the pay screen's result code and intent to the bridge, which must finish even
		// though the payment was cancelled.
		shadowOf(bridge).receiveResult(pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());

		assertTrue(bridge.isFinishing());
		Intent target = shadowOf(bridge).getNextStartedActivity();
		assertEquals(JsMethodWebViewActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("http://m.campus.example/h5/done", target.getStringExtra("webpath"));
	}
}
