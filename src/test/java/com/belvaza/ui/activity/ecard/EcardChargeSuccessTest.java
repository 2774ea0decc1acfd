package com.belvaza.ui.activity.ecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.EcardHandlers;
import com.belvaza.ui.activity.ecard.showbanner.ChargeBannerManager;
import com.belvaza.ui.activity.ecard.showpaydialog.ChargeDialogManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Charge success page, its banner (SY_CZ008) and its dialog (TY_005). */
@RunWith(RobolectricTestRunner.class)
public class EcardChargeSuccessTest {

	@Before
	public void setUp() throws Exception {
		EcardTestSupport.startServer();
		EcardTestSupport.signIn("success" + System.nanoTime(), "pw");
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

	@Test
	public void bannerAndDialogAreFetchedAndCached() throws Exception {
		EcardHandlers.banner = new JSONObject().fluentPut("id", 7).fluentPut("imagePath", EcardTestSupport.server.getBaseUrl() + "ecard/banner.png");
		ChargeBannerManager banner = new ChargeBannerManager();
		banner.requestBanner();
		EcardTestSupport.waitFor(banner::hasCachedBannerImage);
		assertEquals(7, banner.getCachedBanner().getId());

		ChargeDialogManager dialog = new ChargeDialogManager();
		dialog.requestDialogData("2", "30");
		EcardTestSupport.waitFor(dialog::hasCachedDialogImage);
	}
}
