/*
 * Drives the card's screens under Robolectric against the test server started by
 * VcardTestSupport.start("supwisdom"). The server's account and order maps, SW_ACCOUNTS and
 * SW_ORDERS, are read back to check effects. Every test except the title check first runs
 * activate(), which registers account 2002/S1001 and types the activation code, and then builds
 * the card page from the intent that activation started. Screens are chained by building each next
 * activity from the intent the previous page started, and waitFor repeats a check until
 * asynchronous work settles.
 */
package com.drarara.mobile.supwisdomcard.activity;

import static com.belvaza.ui.activity.ScreensTestSupport.nextStarted;
import static com.belvaza.ui.activity.ScreensTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import cn.drarara.hce.R;
import cn.drarara.hce.bean.UserInfoVo;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.stub.server.VcardHandlers;
import com.drarara.mobile.VcardTestSupport;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomQrScan;
import com.drarara.mobile.supwisdomcard.widget.PaymentPasswordDialog;
import com.drarara.mobile.virtualcard.acivity.BaseVirtualActivity;
import com.drarara.mobile.virtualcard.acivity.PwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Supwisdom card: the activation code activates the card, the card page shows the offline code
 * (version 2.0, native barcode stand-in) and its big code, and a payment polled opens the success page;
 * settings, scan-to-pay with the card password and suspending from the card page's menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SupwisdomCardTest {

	@Before
	public void setUp() throws Exception {
		VcardTestSupport.start("supwisdom");
	}

	/**
	 * Clicked in this order these buttons type 864213, the activation code registered in
	 * activate(); the same six digits are typed as the card password in the payment dialogs.
	 */
	private static final int[] KEYS = { R.id.btnNum8, R.id.btnNum6, R.id.btnNum4, R.id.btnNum2, R.id.btnNum1, R.id.btnNum3 };

	@Test
	public void activatesAndShowsCode() throws Exception {
		Intent card = activate();
		ActivityController<SupwisdowActivity> screen = Robolectric.buildActivity(SupwisdowActivity.class, card).setup();
		Activity page = screen.get();
		final String[] code = new String[1];
		// The big-code page can only open once the offline code is ready, so the code image is
		// clicked on every try and the started intent is checked for a code with the expected
		// prefix.
		waitFor(() -> {
			page.findViewById(R.id.ivErCode).performClick();
			Intent big = shadowOf(page).getNextStartedActivity();
			code[0] = big == null ? null : big.getStringExtra(SupwisdowActivity.BIG_QR_KEY);
			return code[0] != null && code[0].startsWith("SWO5_");
		});
		// The five-character prefix is dropped and the rest is Base64-decoded as UTF-8. Its first
		// five pipe-separated fields must be customer code, the account's gid, out id, a 1 and the
		// balance 8800.
		String body = new String(java.util.Base64.getDecoder().decode(code[0].substring(5)), "UTF-8");
		String[] parts = body.split("\\|");
		assertEquals("2002|" + VcardHandlers.SW_ACCOUNTS.get("2002/S1001").getString("gid") + "|S1001|1|8800",
				parts[0] + "|" + parts[1] + "|" + parts[2] + "|" + parts[3] + "|" + parts[4]);

		// The server records a 3.00 payment for this account; the card page's poll must pick it up
		// and start PaySuccessActivity.
		VcardHandlers.pay("2002", "S1001", "3.00", "二食堂");
		waitFor(() -> {
			Intent next = shadowOf(page).getNextStartedActivity();
			return next != null && next.getComponent().getClassName().endsWith("virtualcard.acivity.PaySuccessActivity");
		});
		screen.destroy();
	}

	/** Settings switch free-password pay on; a scanned code above its limit is paid with the card password; the menu suspends the card. */
	@Test
	public void settingsScanPayAndSuspend() throws Exception {
		Intent card = activate();
		JSONObject account = VcardHandlers.SW_ACCOUNTS.get("2002/S1001");
		ActivityController<SupwisdowActivity> screen = Robolectric.buildActivity(SupwisdowActivity.class, card).setup();
		SupwisdowActivity page = screen.get();

		// The right title-bar button opens a popup window, read back as the application's latest
		// one; its settings entry starts SettingsActivity.
		page.findViewById(R.id.btnBarRight_sdk_virtual_card).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnPopupMenuSettings).performClick();
		ActivityController<SettingsActivity> settingsScreen = Robolectric.buildActivity(SettingsActivity.class, nextStarted(page)).setup();
		SettingsActivity settings = settingsScreen.get();
		waitFor(() -> settings.findViewById(R.id.ibtnSmallFreePasswordToggle).isEnabled());
		// Clicking switches free-password pay on; the limit button must then read 20.00元 and the
		// server account's flag must be "on".
		settings.findViewById(R.id.ibtnSmallFreePasswordToggle).performClick();
		Button money = settings.findViewById(R.id.btnFreePasswordMoney);
		waitFor(() -> "20.00元".equals(money.getText().toString()));
		assertEquals("on", account.getString("flag"));
		settingsScreen.destroy();

		// The scan entry starts a scanner activity; its result is fed back as RESULT_OK, with the
		// order string from swOrder for 3500 as the scanned code.
		page.findViewById(R.id.ll_to_scanning).performClick();
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("result", VcardHandlers.swOrder(VcardTestSupport.server, "二食堂", "午餐", 3500)));
		ActivityController<PayConfirmActivity> confirmScreen = Robolectric.buildActivity(PayConfirmActivity.class, nextStarted(page)).setup();
		PayConfirmActivity confirm = confirmScreen.get();
		confirm.findViewById(R.id.btnConfirmPay).performClick();
		// The 3500 order is above the 20.00 free-password limit, so confirming asks for the card
		// password in a PaymentPasswordDialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaymentPasswordDialog);
		for (int key : KEYS) {
			ShadowDialog.getLatestDialog().findViewById(key).performClick();
		}
		waitFor(confirm::isFinishing);
		// Paid from the 8800 balance, the account must hold 8800 - 3500 = 5300, and the result is
		// opened as an intent whose data contains page=webBrowser.
		assertEquals(8800 - 3500, account.getIntValue("balance"));
		assertTrue(shadowOf(confirm).getNextStartedActivity().getDataString().contains("page=webBrowser"));
		confirmScreen.destroy();

		// The same popup's disable entry asks for confirmation in a dialog; confirming must set
		// the account's status to suspended and finish the card page.
		page.findViewById(R.id.btnBarRight_sdk_virtual_card).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnPopupMenuDisabled).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
		waitFor(page::isFinishing);
		assertEquals("suspended", account.getString("status"));
		screen.destroy();
	}

	/** A wrong card password opens the fail page; paid from its retry, the result page shows the pay time. */
	@Test
	public void failPageRetryShowsPayTime() throws Exception {
		SupwisdowActivity page = Robolectric.buildActivity(SupwisdowActivity.class, activate()).setup().get();
		page.findViewById(R.id.ll_to_scanning).performClick();
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("result", VcardHandlers.swOrder(VcardTestSupport.server, "二食堂", "午餐", 500)));
		PayConfirmActivity confirm = Robolectric.buildActivity(PayConfirmActivity.class, nextStarted(page)).setup().get();
		confirm.findViewById(R.id.btnConfirmPay).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaymentPasswordDialog);
		// Pressing 1 six times types 111111 instead of 864213, so the payment fails and the
		// confirm page starts PayFailActivity.
		for (int i = 0; i < KEYS.length; i++) {
			ShadowDialog.getLatestDialog().findViewById(R.id.btnNum1).performClick();
		}
		PayFailActivity fail = Robolectric.buildActivity(PayFailActivity.class, nextStarted(confirm)).setup().get();
		// The wrong-password dialog is kept so that the wait below can tell the fresh dialog
		// opened by the retry apart from it.
		Object wrong = ShadowDialog.getLatestDialog();
		fail.findViewById(R.id.btnRePay).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != wrong && ShadowDialog.getLatestDialog() instanceof PaymentPasswordDialog);
		for (int key : KEYS) {
			ShadowDialog.getLatestDialog().findViewById(key).performClick();
		}
		// The result page's intent data must carry the pay time the server stored on the first
		// order in SW_ORDERS.
		String result = nextStarted(fail).getDataString();
		assertTrue(result.contains(VcardHandlers.SW_ORDERS.values().iterator().next().getString("paytime")));
	}

	/** The fail page is headed as a failed payment. */
	@Test
	public void failPageTitleSaysFailed() {
		// The fail page gets only an empty scan result under KEY_EXTRA_QRSCAN, which is enough to
		// lay out its heading.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayFailActivity.class).putExtra(PayConfirmActivity.KEY_EXTRA_QRSCAN, new ResSupwisdomQrScan());
		PayFailActivity fail = Robolectric.buildActivity(PayFailActivity.class, intent).setup().get();
		assertEquals("支付失败", ((TextView) fail.findViewById(R.id.activity_head_text_title)).getText().toString());
	}

	/** The activation code typed on the password page activates the card; returns the card page it opens. */
	private static Intent activate() throws Exception {
		// Registers account 2002/S1001 on the test server with activation code 864213 and balance
		// 8800.
		VcardHandlers.swAccount("2002", "S1001", "864213", 8800);
		UserInfoVo user = new UserInfoVo();
		user.setType(2);
		user.setCustomerCode("2002");
		user.setCustomerName("school");
		user.setOutId("S1001");
		user.setUserName("李四");
		user.setMobile("13900000000");
		user.setSessionId("sess-2");
		user.setVersion("2.0");
		user.setMoney(-1);
		user.setTime(System.currentTimeMillis());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PwdActivity.class);
		intent.putExtra(BaseVirtualActivity.KEY_PARAM_USERINFO, user);
		Activity pwd = Robolectric.buildActivity(PwdActivity.class, intent).setup().get();
		// Typing the six keys enters the activation code; PwdActivity then activates the card and
		// starts the card page.
		for (int key : KEYS) {
			pwd.findViewById(key).performClick();
		}
		Intent card = nextStarted(pwd);
		assertEquals(SupwisdowActivity.class.getName(), card.getComponent().getClassName());
		// A client public key stored on the server account shows that the activation reached the
		// server.
		assertNotNull(VcardHandlers.SW_ACCOUNTS.get("2002/S1001").getString("clientpubkey"));
		return card;
	}
}
