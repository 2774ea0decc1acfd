/*
 * Turns on the host card emulation feature in Robolectric's package manager and opens
 * VirtualCard_NFC for an opened card. It then waits for the tip asking the user to bring the phone
 * to the POS, and for the TSM request to appear among the test server's recorded calls.
 */
package com.drarara.mobile.virtualcard.acivity;

import static com.belvaza.ui.activity.ScreensTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import cn.drarara.hce.R;

import com.drarara.mobile.VcardTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** NFC page: a phone with card emulation asks the TSM, which supports it, and tells to tap the POS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VirtualCardNfcTest {

	@Before
	public void setUp() throws Exception {
		VcardTestSupport.start("drarara");
	}

	@Test
	public void supportedPhoneShowsTapTip() throws Exception {
		// The feature is set before the activity is built, so the phone already reports host card
		// emulation when the page starts.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VirtualCard_NFC.class);
		intent.putExtra(BaseVirtualActivity.KEY_PARAM_USERINFO, VcardTestSupport.openedCard("1001", "20190003"));
		Activity page = Robolectric.buildActivity(VirtualCard_NFC.class, intent).setup().get();
		TextView tip = page.findViewById(R.id.tvNfcSupportTip);
		waitFor(() -> "点亮屏幕后，请将手机靠近POS机".equals(tip.getText().toString()));
		waitFor(() -> VcardTestSupport.server.calls.contains(com.belvaza.stub.server.VcardHandlers.TSM));
	}
}
