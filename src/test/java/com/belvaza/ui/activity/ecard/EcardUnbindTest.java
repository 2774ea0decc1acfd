/*
 * Drives the card-unbind screen under Robolectric against a local test server that is started
 * before each test. Each test signs a user in and binds a card, then follows one path. With the
 * right login password, the screen finishes with RESULT_OK and the bind flag is cleared on both
 * the server's user record and the in-memory login bean. A wrong password leaves the screen open
 * and the card bound. On the SMS path, the server stores a six-character code and the screen
 * finishes once the code screen returns RESULT_OK.
 */
package com.belvaza.ui.activity.ecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.login.LoginUserResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Unbind the campus card with the login password (WD_SZ002) or an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class EcardUnbindTest {

	@Before
	public void setUp() throws Exception {
		EcardTestSupport.startServer();
	}

	/**
	 * Builds and resumes a fresh unbind screen, types the password and submits. The request runs
	 * asynchronously, so callers must wait on the returned screen before asserting.
	 */
	private static EcardUnbindActivity unbind(String password) {
		EcardUnbindActivity screen = Robolectric.buildActivity(EcardUnbindActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.etLoginPwd)).setText(password);
		screen.findViewById(R.id.btnSubmit).performClick();
		return screen;
	}

	@Test
	public void unbindsWithLoginPassword() throws Exception {
		JSONObject user = EcardTestSupport.signIn("13800000011", "secret");
		EcardTestSupport.bindCard(user, "20001", 0);
		EcardUnbindActivity screen = unbind("secret");
		// The screen finishing is the signal that the server answered and the screen set its
		// result.
		EcardTestSupport.waitFor(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertFalse(user.getBooleanValue("bindCard"));
		assertFalse(BeanFactoryHelper.getInstance().getBean(LoginUserResult.class).getBindCard());
	}

	@Test
	public void wrongPasswordKeepsCardBound() throws Exception {
		JSONObject user = EcardTestSupport.signIn("13800000012", "secret");
		EcardTestSupport.bindCard(user, "20002", 0);
		EcardUnbindActivity screen = unbind("wrong");
		Button submit = screen.findViewById(R.id.btnSubmit);
		// Waiting only on the button could pass before any request was made. Also requiring the
		// WD_SZ002 call in the server's log ensures the reply was handled and the button
		// re-enabled.
		EcardTestSupport.waitFor(() -> EcardTestSupport.server.calls.toString().contains("WD_SZ002") && submit.isEnabled());
		assertFalse(screen.isFinishing());
		assertEquals(true, user.getBooleanValue("bindCard"));
	}

	/** SMS path: confirm, the server sends the code, then the code screen (type 3) confirms it. */
	@Test
	public void unbindsAfterSmsCodeScreenConfirms() throws Exception {
		JSONObject user = EcardTestSupport.signIn("13800000013", "secret");
		EcardTestSupport.bindCard(user, "20003", 0);
		EcardUnbindActivity screen = Robolectric.buildActivity(EcardUnbindActivity.class).setup().get();
		screen.findViewById(R.id.btnYzmUnbind).performClick();
		// Accepts the prompt by clicking dialog_nagetivebutton, the button these tests use to
		// confirm.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_nagetivebutton).performClick();
		EcardTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		Intent code = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(6, user.getString("unbindCaptcha").length());
		// Hands the code screen's OK back to the unbind screen, which must then set its own
		// RESULT_OK.
		shadowOf(screen).receiveResult(code, Activity.RESULT_OK, new Intent());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}
}
