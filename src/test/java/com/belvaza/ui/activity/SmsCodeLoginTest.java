/*
 * Tests SMS-code login, from phone entry on MessageChoosePhoneActivity to the code on
 * MessageLoginAndRegistActivity. sendCode types the phone, clicks next, answers the dialog and
 * returns the intent that starts the code screen; each test then builds that screen itself from
 * the intent. The code the server sent opens IndexActivity and stores the login name; a changed
 * code keeps the screen, with nothing started once the error toast is seen. Both tests end the
 * screen's countdown so its thread does not post into later tests.
 */
package com.belvaza.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.ScreensHandlers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** SMS-code login: phone, confirm, code sent, code typed, login.action type 2, then home. */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeLoginTest {

	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = ScreensTestSupport.startServer();
		// The key exchange runs before the phone screen is built, so its requests use a fresh
		// session.
		ScreensTestSupport.exchangeKey();
		if (server.users.get("13800000004") == null) {
			server.users.add("13800000004", "Abc123456x");
		}
	}

	/**
	 * Returns the recorded intent rather than a running screen: Robolectric only records started
	 * activities, so the caller builds the next one.
	 */
	private Intent sendCode(String phone) throws Exception {
		MessageChoosePhoneActivity choose = Robolectric.buildActivity(MessageChoosePhoneActivity.class).setup().get();
		((EditText) choose.findViewById(R.id.message_login_editext_phoneNumber)).setText(phone);
		choose.findViewById(R.id.message_login_next).performClick();
		// The dialog the next button just showed; its dialog_nagetivebutton is clicked before the
		// code screen intent is awaited.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_nagetivebutton).performClick();
		return ScreensTestSupport.nextStarted(choose);
	}

	@Test
	public void rightCodeOpensHome() throws Exception {
		Intent captcha = sendCode("13800000004");
		assertEquals(MessageLoginAndRegistActivity.class.getName(), captcha.getComponent().getClassName());

		MessageLoginAndRegistActivity screen = Robolectric.buildActivity(MessageLoginAndRegistActivity.class, captcha).setup().get();
		((EditText) screen.findViewById(R.id.regist_message_edittext)).setText(ScreensHandlers.sentCode("13800000004"));
		screen.findViewById(R.id.regist_message_login).performClick();

		assertEquals(IndexActivity.class.getName(), ScreensTestSupport.nextStarted(screen).getComponent().getClassName());
		assertEquals("13800000004", ScreensTestSupport.preference().getLoginName());
		ScreensTestSupport.endCountdown(screen);
	}

	@Test
	public void wrongCodeStays() throws Exception {
		Intent captcha = sendCode("13800000004");
		MessageLoginAndRegistActivity screen = Robolectric.buildActivity(MessageLoginAndRegistActivity.class, captcha).setup().get();
		((EditText) screen.findViewById(R.id.regist_message_edittext)).setText("x" + ScreensHandlers.sentCode("13800000004"));
		// A leading "x" makes the code differ from the sent one whatever its value.
		screen.findViewById(R.id.regist_message_login).performClick();
		// the server's answer is shown
		ScreensTestSupport.waitFor(() -> "验证码错误".equals(com.belvaza.ui.activity.ecard.EcardTestSupport.toastText()));

		assertNull(org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity());
		// Stopped on this path too, since the countdown started when the code screen opened.
		ScreensTestSupport.endCountdown(screen);
	}
}
