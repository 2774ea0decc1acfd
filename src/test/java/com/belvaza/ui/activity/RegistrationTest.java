/*
 * Tests registration and mobile binding through the phone and code screens. A new user picks a
 * school from a filtered list, gets a phone screen intent carrying the school id, and passes
 * through entersPhoneAndCode; the test then expects IndexActivity and a user stored at that
 * school. A signed-in user reaches the same helper through a bind intent, and the server's user
 * record must gain the mobile and password. Every code screen ends with endCountdown so its
 * ticking thread stops before the next test.
 */
package com.belvaza.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.ScreensHandlers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Registration: school search, phone and password, the code, then a new user at home; a signed-in user binds a mobile the same way. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = ScreensTestSupport.startServer();
		// Opens the login screen and waits for a new session and session coder, so later calls go
		// out on an exchanged key.
		ScreensTestSupport.exchangeKey();
	}

	/** On the phone screen: the number and password, the rules accepted, the code sent and entered on the code screen. */
	private static MessageLoginAndRegistActivity entersPhoneAndCode(Intent phone, String mobile, String password) throws Exception {
		// Serves both the registration intent from the school list and the bind intent.
		Register_InputPhoneNumActivity input = Robolectric.buildActivity(Register_InputPhoneNumActivity.class, phone).setup().get();
		((EditText) input.findViewById(R.id.Activity_login_edit_account)).setText(mobile);
		((EditText) input.findViewById(R.id.Activity_login_edit_password)).setText(password);
		((CheckBox) input.findViewById(R.id.checkRoule)).setChecked(true);
		input.findViewById(R.id.Activity_login_btn_login).performClick();
		// The login click shows a dialog; its dialog_nagetivebutton is clicked before the code
		// screen intent is awaited.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_nagetivebutton).performClick();
		Intent captcha = ScreensTestSupport.nextStarted(input);

		MessageLoginAndRegistActivity code = Robolectric.buildActivity(MessageLoginAndRegistActivity.class, captcha).setup().get();
		((EditText) code.findViewById(R.id.regist_message_edittext)).setText(ScreensHandlers.sentCode(mobile));
		// The code comes from ScreensHandlers.sentCode for the same mobile, so it is the one the
		// server sent.
		code.findViewById(R.id.regist_message_login).performClick();
		return code;
	}

	@Test
	public void newPhoneRegistersAtTheChosenSchool() throws Exception {
		Register_SelectSchool1Activity select = Robolectric.buildActivity(Register_SelectSchool1Activity.class).setup().get();
		// Waits for the school list request, then settle sleeps 300 ms and idles the main looper
		// so the posted answer fills the list before the filter text is typed.
		ScreensTestSupport.waitFor(() -> server.calls.contains("cam_iface40/getRiseSchoolList.action"));
		ScreensTestSupport.settle();
		((EditText) select.findViewById(R.id.edit_schoolname)).setText("南湖");
		ListView schools = (ListView) select.findViewById(R.id.listView_schoollist);
		// The typed filter must narrow the list to one school, so position 0 below is that school.
		assertEquals(1, schools.getAdapter().getCount());
		schools.performItemClick(null, 0, 0);
		Intent phone = ScreensTestSupport.nextStarted(select);
		// The school id reaches the phone screen as an extra; the new user's customId must be the
		// same 501 below.
		assertEquals("501", phone.getStringExtra("BUNDLE_KEY_SCHOOL_ID"));

		MessageLoginAndRegistActivity code = entersPhoneAndCode(phone, "13900000011", "Abc123456x");

		assertEquals(IndexActivity.class.getName(), ScreensTestSupport.nextStarted(code).getComponent().getClassName());
		assertNotNull(server.users.get("13900000011"));
		assertEquals(501L, server.users.get("13900000011").getLongValue("customId"));
		// Without this the countdown thread keeps posting ticks to the screen into later tests.
		ScreensTestSupport.endCountdown(code);
	}

	@Test
	public void signedInUserBindsANewMobile() throws Exception {
		// An account that is not a phone number, so the user starts without that mobile.
		JSONObject user = ScreensTestSupport.loginAs("qq-openid-12");
		Intent bind = new Intent(RuntimeEnvironment.getApplication(), Register_InputPhoneNumActivity.class)
				.putExtra("BUNDLE_KEY_BIND_MOBILE", true);
		MessageLoginAndRegistActivity code = entersPhoneAndCode(bind, "13900000012", "Abc123456y");

		// The server updates the same JSONObject that loginAs returned, and it does so on a worker
		// thread, hence the wait before reading it.
		ScreensTestSupport.waitFor(() -> "13900000012".equals(user.getString("mobile")));
		assertEquals("Abc123456y", user.getString("password"));
		ScreensTestSupport.endCountdown(code);
	}
}
