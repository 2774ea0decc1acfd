package com.belvaza.ui.activity.ecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.ecard.MyCardInfo;
import com.belvaza.stub.server.EcardHandlers;
import com.belvaza.stub.server.PayHandlers;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Recharge: amount and card choice, pay way through the in-app pay SDK, bank-to-card transfer. */
@RunWith(RobolectricTestRunner.class)
public class EcardChargeTest {

	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		EcardTestSupport.startServer();
		user = EcardTestSupport.signIn("charge" + System.nanoTime(), "pw", "moreCard", "caskDesk", "hasRecharge", "haveThirdPay");
	}

	@After
	public void tearDown() throws Exception {
		EcardTestSupport.settle();
	}

	@Test
	public void chosenCardAndAmountGoToPayWay() throws Exception {
		EcardTestSupport.bindCard(user, "30001", 0);
		JSONObject second = EcardHandlers.addCard("30002", "张三", "654321", 0, 0);
		second.put("userId", user.getLongValue("id"));
		EcardChargePayJineActivity amount = Robolectric.buildActivity(EcardChargePayJineActivity.class).setup().get();
		TextView number = amount.findViewById(R.id.item_chooseEcardNumber);
		EcardTestSupport.waitFor(() -> number.getText().toString().contains("S30001"));

		amount.findViewById(R.id.item_chooseEcardMainContent).performClick();
		Intent choose = shadowOf(amount).getNextStartedActivityForResult().intent;
		ChooseEcardActivity chooser = Robolectric.buildActivity(ChooseEcardActivity.class, choose).setup().get();
		ListView cards = chooser.findViewById(R.id.lv_choose_ecard);
		assertEquals(2, cards.getAdapter().getCount());
		int pick = ((MyCardInfo) cards.getAdapter().getItem(0)).getOutid().equals("S30002") ? 0 : 1;
		cards.performItemClick(null, pick, pick);
		shadowOf(amount).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		assertEquals("张三(S30002)", number.getText().toString());

		GridView amounts = amount.findViewById(R.id.gvAmount);
		amounts.performItemClick(null, 1, 1);
		Intent payWay = shadowOf(amount).getNextStartedActivityForResult().intent;
		assertEquals(EcardChargePayWayActivity.class.getName(), payWay.getComponent().getClassName());
		assertEquals("50", payWay.getStringExtra("money"));
		assertEquals(second.getString("customerid"), ((MyCardInfo) payWay.getSerializableExtra("cardInfo")).getEcardCustomerid());
	}

	/** The pay way page of the chosen card lists the banks and the pay channels. */
	private EcardChargePayWayActivity payWay(String money, JSONObject card) throws Exception {
		MyCardInfo chosen = new MyCardInfo();
		chosen.setEcardCustomerid(card.getString("customerid"));
		Intent intent = new Intent().putExtra("money", money).putExtra("cardInfo", chosen);
		EcardChargePayWayActivity screen = Robolectric.buildActivity(EcardChargePayWayActivity.class, intent).setup().get();
		ListView banks = screen.findViewById(R.id.lv_chargeway_quancun);
		ListView ways = screen.findViewById(R.id.lv_chargeway_thirdway);
		EcardTestSupport.waitFor(() -> banks.getAdapter().getCount() == EcardHandlers.BANKS.length
				&& ways.getAdapter().getCount() == PayHandlers.GATEWAYS.size());
		return screen;
	}

	/** Picks the first pay channel and answers the pay screen with SUCCESS; returns the order no. */
	private String payInApp(EcardChargePayWayActivity screen) throws Exception {
		ListView ways = screen.findViewById(R.id.lv_chargeway_thirdway);
		ways.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		EcardTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf(screen).getNextStartedActivityForResult().intent;
		String orderNo = EcardHandlers.ORDERS.keySet().iterator().next();
		NCPPayResp resp = new NCPPayResp(NCPPayResultStatus.SUCCESS.errCode(), NCPPayResultStatus.SUCCESS.errMsg(), "", "");
		shadowOf(screen).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra(DrararaPay.NCPPayIntentExtraResult, JSON.toJSONString(resp)));
		return orderNo;
	}

	@Test
	public void inAppPayNotConfirmedByServerIsIncomplete() throws Exception {
		EcardChargePayWayActivity screen = payWay("30", EcardTestSupport.bindCard(user, "30003", 0));
		payInApp(screen);
		EcardTestSupport.waitFor(() -> "支付未完成".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null;) {
			assertNotEquals(EcardChargeSuccessActivity.class.getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void inAppPayConfirmedByServerOpensSuccessPage() throws Exception {
		EcardChargePayWayActivity screen = payWay("30", EcardTestSupport.bindCard(user, "30004", 0));
		EcardHandlers.ORDERS.clear();
		ListView ways = screen.findViewById(R.id.lv_chargeway_thirdway);
		ways.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		EcardTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf(screen).getNextStartedActivityForResult().intent;
		EcardHandlers.markPaid(EcardHandlers.ORDERS.keySet().iterator().next());
		NCPPayResp resp = new NCPPayResp(NCPPayResultStatus.SUCCESS.errCode(), NCPPayResultStatus.SUCCESS.errMsg(), "", "");
		shadowOf(screen).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra(DrararaPay.NCPPayIntentExtraResult, JSON.toJSONString(resp)));
		EcardTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		Intent success = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(EcardChargeSuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals("30.00", success.getStringExtra("money"));
	}

	@Test
	public void bankTransferFromEmptyBankFails() throws Exception {
		JSONObject card = EcardTestSupport.bindCard(user, "30005", 100);
		EcardChargePayWayActivity screen = payWay("20", card);
		ListView banks = screen.findViewById(R.id.lv_chargeway_quancun);
		banks.performItemClick(null, 0, 0);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.etpassword)).setText("654321");
		EcardTestSupport.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != dialog);
		assertEquals(100, card.getLongValue("mainFare"));
	}
}
