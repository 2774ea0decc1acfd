/*
 * Follows a bank-card payment code from display to payment. A card is bound on the test server,
 * UnionQrCodeActivity is opened from a bare host activity, and the test waits for the code it
 * registers. A scan of 1250 made on the server makes the code page start
 * UnionpayCheckPhoneAcivity. There the SMS code is filled into VerificationCodeWidget's boxes and
 * a six-digit pay password is clicked on PayCodeInputWidget. The server then records the order as
 * authorised, and the code page starts PaySuccessActivity.
 */
package com.drarara.mobile.virtualcard.acivity;

import static com.belvaza.ui.activity.ScreensTestSupport.nextStarted;
import static com.belvaza.ui.activity.ScreensTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.drarara.hce.R;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.stub.server.VcardHandlers;
import com.drarara.mobile.VcardTestSupport;
import com.drarara.mobile.virtualcard.bean.UnionPayTypeVo;
import com.drarara.mobile.virtualcard.widget.PayCodeInputWidget;
import com.drarara.mobile.virtualcard.widget.VerificationCodeWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** UnionPay code: the host's socket asks for the phone check (SMS code, then pay password), then reports the payment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnionpayCheckPhoneTest {

	/**
	 * The array is indexed by digit value, so DIGITS[d] is the button for digit d.
	 */
	private static final int[] DIGITS = { R.id.btnNum0, R.id.btnNum1, R.id.btnNum2, R.id.btnNum3, R.id.btnNum4,
			R.id.btnNum5, R.id.btnNum6, R.id.btnNum7, R.id.btnNum8, R.id.btnNum9 };

	@Before
	public void setUp() throws Exception {
		VcardTestSupport.start("drarara");
	}

	/**
	 * A shop scans the bank card's UnionPay code: the host asks over the socket for the phone check,
	 * the SMS code and pay password authorise the order, and the socket's SUCCESS opens the pay result.
	 */
	@Test
	public void scannedCodeIsCheckedThenPaid() throws Exception {
		long payid = VcardHandlers.bindBankCard("1001", "13800000000", "6222021234567890");
		JSONObject bank = VcardHandlers.BANK_CARDS.get(payid);
		UnionPayTypeVo payWay = new UnionPayTypeVo();
		payWay.setPayid(payid);
		payWay.setAccNo("6222021234567890");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		UnionQrCodeActivity.open(host, VcardTestSupport.openedCard("1001", "20190004"), payWay);
		ActivityController<UnionQrCodeActivity> codeScreen = Robolectric.buildActivity(UnionQrCodeActivity.class, nextStarted(host)).setup();
		// The code page gets its code asynchronously, and the scan below needs the code the server
		// stored on the bank entry.
		waitFor(() -> bank.getString("code") != null);

		String order = VcardHandlers.unionScan(bank.getString("code"), 1250);
		ActivityController<UnionpayCheckPhoneAcivity> screen = Robolectric.buildActivity(UnionpayCheckPhoneAcivity.class, nextStarted(codeScreen.get())).setup();
		Activity page = screen.get();
		// The check page sets off an SMS code, which the server keeps on the same bank entry.
		waitFor(() -> bank.getString("sms") != null);
		// the code boxes take one digit each; the last one hands the code on
		List<EditText> boxes = find(page.getWindow().getDecorView(), VerificationCodeWidget.class).getEditTextList();
		for (int i = 0; i < boxes.size(); i++) {
			boxes.get(i).setText(bank.getString("sms").substring(i, i + 1));
		}
		waitFor(() -> find(page.getWindow().getDecorView(), PayCodeInputWidget.class) != null);
		// Typing 246810 presses buttons 2, 4, 6, 8, 1 and 0 inside the pay code widget.
		type(find(page.getWindow().getDecorView(), PayCodeInputWidget.class), "246810");
		waitFor(() -> bank.getString("authorised") != null);
		assertEquals(order, bank.getString("authorised"));

		Intent paid = nextStarted(codeScreen.get());
		assertEquals(PaySuccessActivity.class.getName(), paid.getComponent().getClassName());
		// The scan was made for 1250, and the success intent must carry it as the money extra
		// "12.5".
		assertEquals("12.5", paid.getStringExtra("money"));
		screen.destroy();
		codeScreen.destroy();
	}

	/**
	 * Searches depth-first, checking the view itself and then each child in order. Returns the
	 * first view of the given type, or null when the subtree has none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void type(View widget, String digits) {
		for (char c : digits.toCharArray()) {
			// c - '0' turns a digit character into its DIGITS index, so '8' gives 8; any non-digit
			// character would index outside the array and throw.
			widget.findViewById(DIGITS[c - '0']).performClick();
		}
	}
}
