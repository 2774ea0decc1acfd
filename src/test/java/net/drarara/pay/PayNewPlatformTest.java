/*
 * A Robolectric test of a new-platform payment started by DrararaPay.sendPay. It builds
 * PayNewActivity from the recorded intent, waits until the pay-way list holds only the way the
 * order's projectPaywayList allows, selects it and submits. The result returned to the caller is
 * expected to be unpaid.
 */
package net.drarara.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.belvaza.ui.activity.ScreensTestSupport;

import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A payment on the new platform: pay-way sheet merged with the merchant's list, prepay, query. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayNewPlatformTest {

	@Before
	public void setUp() throws Exception {
		PayTestSupport.startServer();
	}

	@Test
	public void bankCardPayOnTheNewPlatformIsUnpaidWithoutServerConfirmation() throws Exception {
		Activity host = PayTestSupport.host();
		DrararaPay.sendPay(host, "{\"partnerid\":\"P1\",\"merchantno\":\"M1\",\"channelno\":\"CH\",\"journo\":\"J-NEW\","
				+ "\"goodsname\":\"充值\",\"txamt\":\"12.50\",\"projectPaywayList\":[{\"paywayid\":\"11\",\"accountid\":\"AC1\"}]}", "1", 8);
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		Activity pay = Robolectric.buildActivity(PayNewActivity.class, intent).setup().get();
		ListView list = pay.findViewById(R.id.lv_payWay);
		// the merchant allows only pay way 11 of the server's three
		ScreensTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Row 0 is the only row left, so this click selects pay way 11 before the submit.
		list.performItemClick(null, 0, 0);
		pay.findViewById(R.id.ll_submit_pay).performClick();
		assertEquals(NCPPayResultStatus.PAY_UNPAID.errCode(), PayTestSupport.result(pay).getErrCode());
	}
}
