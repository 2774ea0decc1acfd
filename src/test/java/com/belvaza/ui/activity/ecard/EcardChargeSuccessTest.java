/*
 * Checks the charge success screen. One test checks that it shows the paid amount and closes with
 * RESULT_OK. The other checks that a banner and a dialog image, fetched earlier in the flow by the
 * home screen's charge button and a bank row on the pay-way screen, both appear when it opens.
 * Each test gets a fresh signed-in user with the recharge flags; tearDown clears the static banner
 * and lets pending requests finish.
 */
package com.belvaza.ui.activity.ecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.EcardHandlers;
import com.belvaza.ui.activity.IndexActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** Charge success page: the amount, its banner (SY_CZ008) and its dialog (TY_005). */
@RunWith(RobolectricTestRunner.class)
public class EcardChargeSuccessTest {

	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		EcardTestSupport.startServer();
		// System.nanoTime keeps account names unique, because the static server, and the users on
		// it, outlive each test.
		user = EcardTestSupport.signIn("success" + System.nanoTime(), "pw", "isLineCard", "hasRecharge", "caskDesk");
	}

	@After
	public void tearDown() throws Exception {
		// banner is static on EcardHandlers. Resetting it keeps later tests from being served this
		// test's banner.
		EcardHandlers.banner = null;
		EcardTestSupport.settle();
	}

	@Test
	public void showsAmountAndClosesWithOk() throws Exception {
		Intent intent = new Intent().putExtra("money", "50.00").putExtra("paywayId", "2");
		EcardChargeSuccessActivity screen = Robolectric.buildActivity(EcardChargeSuccessActivity.class, intent).setup().get();
		assertTrue(((TextView) screen.findViewById(R.id.textView2)).getText().toString().contains("50.00元"));
		screen.findViewById(R.id.ecard_charge_complete).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	/** Home's charge button fetches the banner, the pay way's row the dialog; the success page shows both. */
	@Test
	public void showsTheBannerAndDialogFetchedOnTheWay() throws Exception {
		EcardTestSupport.bindCard(user, "70001", 0);
		// The image path points at the stub server, so its fetch shows up in server.calls.
		EcardHandlers.banner = new JSONObject().fluentPut("id", 7).fluentPut("imagePath", EcardTestSupport.server.getBaseUrl() + "ecard/banner.png");
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.btCharge).performClick();
		EcardTestSupport.waitFor(() -> EcardTestSupport.server.calls.toString().contains("SY_CZ008"));

		EcardChargePayWayActivity payWay = Robolectric.buildActivity(EcardChargePayWayActivity.class, new Intent().putExtra("money", "30")).setup().get();
		ListView banks = payWay.findViewById(R.id.lv_chargeway_quancun);
		EcardTestSupport.waitFor(() -> banks.getAdapter().getCount() == EcardHandlers.BANKS.length);
		// Tapping the first bank row is what leads to the dialog's request; both image paths are
		// then awaited.
		banks.performItemClick(null, 0, 0);
		// the pictures are fetched into the managers' caches
		EcardTestSupport.waitFor(() -> EcardTestSupport.server.calls.containsAll(Arrays.asList("ecard/banner.png", "ecard/dialog.png")));
		// Lets the image downloads finish before the success screen reads them.
		EcardTestSupport.settle();

		// paywayId is taken from BANKS[0][0], the same bank row tapped above.
		Intent intent = new Intent().putExtra("money", "30.00").putExtra("paywayId", EcardHandlers.BANKS[0][0]);
		EcardChargeSuccessActivity screen = Robolectric.buildActivity(EcardChargeSuccessActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_ad).getVisibility());
		// Advancing the main looper's clock by 600 ms lets delayed posts run before the dialog is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.iv_show_dialog) != null);
	}
}
