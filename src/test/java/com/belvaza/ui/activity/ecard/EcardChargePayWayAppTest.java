package com.belvaza.ui.activity.ecard;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.ecard.MyCardInfo;
import com.belvaza.stub.server.EcardHandlers;
import com.belvaza.stub.server.PayHandlers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Recharge through the external pay app: the pay ways of a multi-card user with no card chosen. */
@RunWith(RobolectricTestRunner.class)
public class EcardChargePayWayAppTest {

	@Before
	public void setUp() throws Exception {
		EcardTestSupport.startServer();
	}

	@Test
	public void listsPayWaysWithoutChosenCardAndCloses() throws Exception {
		JSONObject user = EcardTestSupport.signIn("app" + System.nanoTime(), "pw", "moreCard", "hasRecharge", "haveThirdPay");
		EcardTestSupport.bindCard(user, "60001", 0);
		Intent intent = new Intent().putExtra("money", "10").putExtra("cardInfo", (MyCardInfo) null);
		ActivityController<EcardChargePayWayAppActivity> controller = Robolectric.buildActivity(EcardChargePayWayAppActivity.class, intent).setup();
		EcardChargePayWayAppActivity screen = controller.get();
		assertEquals("10.00元", ((TextView) screen.findViewById(R.id.tv_ecard_charge_jine)).getText().toString());
		ListView banks = screen.findViewById(R.id.lv_chargeway_quancun);
		ListView ways = screen.findViewById(R.id.lv_chargeway_thirdway);
		EcardTestSupport.waitFor(() -> banks.getAdapter().getCount() == EcardHandlers.BANKS.length
				&& ways.getAdapter().getCount() == PayHandlers.GATEWAYS.size());
		controller.pause().stop().destroy();
	}
}
