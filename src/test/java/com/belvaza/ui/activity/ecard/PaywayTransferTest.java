package com.belvaza.ui.activity.ecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.belvaza.web.api.JsMethodWebViewActivity;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** H5 payment bridge: starts the pay SDK with the page's order, then opens the page's target. */
@RunWith(RobolectricTestRunner.class)
public class PaywayTransferTest {

	@Before
	public void setUp() throws Exception {
		EcardTestSupport.startServer();
	}

	@Test
	public void cancelledPayReturnsToTargetPageAndFinishes() throws Exception {
		Intent intent = new Intent()
				.putExtra(PaywayTransferActivity.orderInfoExtra, "{\"order_no\":\"H5-1\",\"total_fee\":\"100\",\"app_id\":\"A1\"}")
				.putExtra(PaywayTransferActivity.targetUrlExtra, "http://m.campus.example/h5/done")
				.putExtra(PaywayTransferActivity.typeExtra, "");
		PaywayTransferActivity bridge = Robolectric.buildActivity(PaywayTransferActivity.class, intent).setup().get();
		Intent pay = shadowOf(bridge).getNextStartedActivityForResult().intent;
		NCPPayResp resp = new NCPPayResp(NCPPayResultStatus.PAYERROR_BYCANCEL.errCode(), NCPPayResultStatus.PAYERROR_BYCANCEL.errMsg(), "", "");
		shadowOf(bridge).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra(DrararaPay.NCPPayIntentExtraResult, JSON.toJSONString(resp)));
		assertTrue(bridge.isFinishing());
		Intent target = shadowOf(bridge).getNextStartedActivity();
		assertEquals(JsMethodWebViewActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("http://m.campus.example/h5/done", target.getStringExtra("webpath"));
	}
}
