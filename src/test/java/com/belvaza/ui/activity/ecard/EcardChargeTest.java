/*
 * Runs the recharge flow against the stub servers: choosing a card and an amount, paying through
 * the pay SDK started from the pay-way screen, the SDK's own cashier, and a bank-to-card transfer.
 * The helpers chain in order. payWay opens the pay-way screen once both lists have loaded. paySdk
 * taps a channel, stores the intent the screen started in payIntent and builds the SDK activity
 * from it. finishCmbPage completes the SDK's web step and hands its result back to the pay-way
 * screen under payIntent.
 */
package com.belvaza.ui.activity.ecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.ecard.MyCardInfo;
import com.belvaza.stub.server.EcardHandlers;
import com.belvaza.stub.server.PayHandlers;

import net.drarara.pay.PayMainActivity;
import net.drarara.pay.PayNoViewActivity;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.utils.PrefsUtil;
import net.drarara.pay.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Recharge: amount and card choice, pay way through the in-app pay SDK, bank-to-card transfer. */
@RunWith(RobolectricTestRunner.class)
public class EcardChargeTest {

	private JSONObject user;
	/**
	 * Set by paySdk and read when the SDK's result is delivered back; it must be assigned before
	 * that delivery.
	 */
	private Intent payIntent;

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
		// bindCard marks this card as the default. The second card only gets the user's id, so the
		// user owns two cards but the screen starts on S30001.
		EcardTestSupport.bindCard(user, "30001", 0);
		JSONObject second = EcardHandlers.addCard("30002", "张三", "654321", 0, 0);
		second.put("userId", user.getLongValue("id"));
		EcardChargePayJineActivity amount = Robolectric.buildActivity(EcardChargePayJineActivity.class).setup().get();
		TextView number = amount.findViewById(R.id.item_chooseEcardNumber);
		EcardTestSupport.waitFor(() -> number.getText().toString().contains("S30001"));

		amount.findViewById(R.id.item_chooseEcardMainContent).performClick();
		// Robolectric records startActivityForResult instead of running it. The test builds the
		// chooser from the recorded intent and feeds its result back with receiveResult.
		Intent choose = shadowOf(amount).getNextStartedActivityForResult().intent;
		ChooseEcardActivity chooser = Robolectric.buildActivity(ChooseEcardActivity.class, choose).setup().get();
		ListView cards = chooser.findViewById(R.id.lv_choose_ecard);
		assertEquals(2, cards.getAdapter().getCount());
		// The test does not fix the list order, so it picks whichever row holds S30002: row 0 if
		// it matches, otherwise row 1.
		int pick = ((MyCardInfo) cards.getAdapter().getItem(0)).getOutid().equals("S30002") ? 0 : 1;
		cards.performItemClick(null, pick, pick);
		shadowOf(amount).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		// The chosen card is shown as name(number).
		assertEquals("张三(S30002)", number.getText().toString());

		GridView amounts = amount.findViewById(R.id.gvAmount);
		// Grid position 1 is the 50 amount, which goes to the pay-way screen as the money extra
		// "50".
		amounts.performItemClick(null, 1, 1);
		Intent payWay = shadowOf(amount).getNextStartedActivityForResult().intent;
		assertEquals(EcardChargePayWayActivity.class.getName(), payWay.getComponent().getClassName());
		assertEquals("50", payWay.getStringExtra("money"));
		assertEquals(second.getString("customerid"), ((MyCardInfo) payWay.getSerializableExtra("cardInfo")).getEcardCustomerid());
	}

	/** The pay-way screen for the bound card, once it lists the banks and the pay channels. */
	private EcardChargePayWayActivity payWay(String money) throws Exception {
		Intent intent = new Intent().putExtra("money", money);
		EcardChargePayWayActivity screen = Robolectric.buildActivity(EcardChargePayWayActivity.class, intent).setup().get();
		ListView banks = screen.findViewById(R.id.lv_chargeway_quancun);
		ListView ways = screen.findViewById(R.id.lv_chargeway_thirdway);
		// Both lists fill from the server asynchronously. Waiting for their full counts keeps
		// later taps from landing on an empty list.
		EcardTestSupport.waitFor(() -> banks.getAdapter().getCount() == EcardHandlers.BANKS.length
				&& ways.getAdapter().getCount() == PayHandlers.GATEWAYS.size());
		return screen;
	}

	/**
	 * Picks a pay channel and runs the pay SDK's screen that the pay-way screen starts, up to its
	 * pay method; returns that screen (its launching intent is the screen's last started).
	 */
	private Activity paySdk(EcardChargePayWayActivity screen, int channel) throws Exception {
		PayHandlers.pointApp(EcardTestSupport.server, screen);
		// LocalBroadcastManager keeps an earlier test's application (and its preferences) in a static
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		ListView ways = screen.findViewById(R.id.lv_chargeway_thirdway);
		ways.performItemClick(null, channel, channel);
		// Advances the looper 600 ms so delayed work after the tap runs, then waits for the
		// started activity, which appears once the server answers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		EcardTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		payIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The SDK activity is built by hand from the recorded intent, since Robolectric does not
		// start it.
		return Robolectric.buildActivity(PayNoViewActivity.class, payIntent).setup().get();
	}

	/** The CMB one-net page reports done: the pay SDK asks the pay server and hands its answer back. */
	private void finishCmbPage(EcardChargePayWayActivity screen, Activity pay, boolean markPaid) throws Exception {
		// Waits until the SDK screen has started its web page for result.
		EcardTestSupport.waitFor(() -> shadowOf(pay).getNextStartedActivityForResult() != null);
		if (markPaid) {
			// The order's business number is read from the SDK's preferences. Marking it paid on
			// the server is what the confirmed case needs; without it, the server reports the
			// order unpaid.
			PayHandlers.markPaid(PrefsUtil.getString(pay, "xq_drarara_pay_businessno"));
		}
		// Sends the web page's result broadcast with data "1" instead of running the page.
		LocalBroadcastManager.getInstance(pay).sendBroadcast(new Intent(WebViewActivity.RESULT_ACTION).putExtra(WebViewActivity.RESULT_DATA, "1"));
		EcardTestSupport.waitFor(pay::isFinishing);
		// Delivers the SDK's result code and intent to the pay-way screen under the same intent it
		// started.
		shadowOf(screen).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
	}

	@Test
	public void inAppPayNotConfirmedByServerIsIncomplete() throws Exception {
		EcardTestSupport.bindCard(user, "30003", 0);
		EcardChargePayWayActivity screen = payWay("30");
		// Row 4 goes through finishCmbPage's web-page step. It is not marked paid, so the toast
		// carries the SDK's unpaid message and no further screen is started.
		finishCmbPage(screen, paySdk(screen, 4), false);
		EcardTestSupport.waitFor(() -> NCPPayResultStatus.PAY_UNPAID.errMsg().equals(EcardTestSupport.toastText()));
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
	}

	@Test
	public void inAppPayConfirmedByServerOpensSuccessPage() throws Exception {
		EcardTestSupport.bindCard(user, "30004", 0);
		EcardChargePayWayActivity screen = payWay("30");
		finishCmbPage(screen, paySdk(screen, 4), true);
		EcardTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		Intent success = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(EcardChargeSuccessActivity.class.getName(), success.getComponent().getClassName());
		// The money extra "30" comes back with two decimals, as "30.00".
		assertEquals("30.00", success.getStringExtra("money"));
	}

	/** The cash desk's bank card has no password to send: the pay server refuses, the screen says why. */
	@Test
	public void cashDeskBankCardIsRefusedWithoutPassword() throws Exception {
		EcardTestSupport.bindCard(user, "30006", 0);
		EcardChargePayWayActivity screen = payWay("30");
		// Row 0 has no web step: the SDK screen finishes by itself after the server refuses.
		Activity pay = paySdk(screen, 0);
		EcardTestSupport.waitFor(pay::isFinishing);
		shadowOf(screen).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		EcardTestSupport.waitFor(() -> "缺少支付密码".equals(EcardTestSupport.toastText()));
	}

	/** Paying the amount in the pay SDK's own list: the cashier shows it in yuan (the order carries fen). */
	@Test
	public void cashierShowsTheAmountInYuan() throws Exception {
		EcardTestSupport.bindCard(user, "30007", 0);
		EcardChargePayJineActivity amount = Robolectric.buildActivity(EcardChargePayJineActivity.class).setup().get();
		((CheckBox) amount.findViewById(R.id.ckbEcardPayWay)).setChecked(true);
		((GridView) amount.findViewById(R.id.gvAmount)).performItemClick(null, 1, 1);
		EcardTestSupport.waitFor(() -> shadowOf(amount).peekNextStartedActivityForResult() != null);
		Activity cashier = Robolectric.buildActivity(PayMainActivity.class, shadowOf(amount).getNextStartedActivityForResult().intent).setup().get();
		// The view id is looked up by name at run time rather than through the app's R class.
		TextView money = cashier.findViewById(cashier.getResources().getIdentifier("xq_payway_tv_ordermoney", "id", cashier.getPackageName()));
		// Position 1 is 50 yuan, which the cashier shows as 50.0元.
		EcardTestSupport.waitFor(() -> "50.0元".contentEquals(money.getText()));
	}

	@Test
	public void bankTransferFromEmptyBankFails() throws Exception {
		// The card starts with a mainFare of 100.
		JSONObject card = EcardTestSupport.bindCard(user, "30005", 100);
		EcardChargePayWayActivity screen = payWay("20");
		ListView banks = screen.findViewById(R.id.lv_chargeway_quancun);
		banks.performItemClick(null, 0, 0);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.etpassword)).setText("654321");
		EcardTestSupport.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != dialog);
		// BANK_FUNDS was cleared in startServer, so the bank has nothing to transfer and the card
		// keeps its 100.
		assertEquals(100, card.getLongValue("mainFare"));
	}
}
