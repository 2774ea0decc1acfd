/*
 * Tests account and password login on LoginActivityNew. The login helper opens the screen through
 * ScreensTestSupport.openLogin, which waits for the key exchange, then fills both fields, ticks
 * the rules box and clicks login. A right password must start IndexActivity and store the login
 * name; a wrong one must start nothing and leave the screen open once the server's error toast is
 * seen.
 */
package com.belvaza.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.ui.activity.ecard.EcardTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Password login: key exchange on open, login.action, then home; a wrong password stays. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = ScreensTestSupport.startServer();
		// Clears the log so any check on it sees only this test's calls.
		server.calls.clear();
		if (server.users.get("13800000002") == null) {
			server.users.add("13800000002", "Abc123456x");
		}
	}

	private LoginActivityNew login(String account, String password) throws Exception {
		// openLogin returns only after the session has changed and the accessor holds a
		// PreferenceDesCoder, so the click below never goes out before the key exchange ends.
		LoginActivityNew login = ScreensTestSupport.openLogin();
		((EditText) login.findViewById(R.id.Activity_login_edit_account)).setText(account);
		((EditText) login.findViewById(R.id.Activity_login_edit_password)).setText(password);
		((CheckBox) login.findViewById(R.id.checkRoule)).setChecked(true);
		login.findViewById(R.id.Activity_login_btn_login).performClick();
		return login;
	}

	@Test
	public void rightPasswordOpensHome() throws Exception {
		LoginActivityNew login = login("13800000002", "Abc123456x");
		// Waits up to 15 seconds of looper idling for the screen the login starts.
		Intent next = ScreensTestSupport.nextStarted(login);

		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13800000002", ScreensTestSupport.preference().getLoginName());
	}

	@Test
	public void wrongPasswordStaysOnLogin() throws Exception {
		LoginActivityNew login = login("13800000002", "wrong-password1");
		// the server's answer is shown
		ScreensTestSupport.waitFor(() -> "密码错误".equals(EcardTestSupport.toastText()));

		// Checked only after the toast appeared, so the server's answer has already been handled
		// and no start is still pending.
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertFalse(login.isFinishing());
	}
}
