/*
 * Drives the card-binding and student-number screens against the stub campus server. Each test
 * signs in a new user, fills the screen through submit, taps submit and then checks three places:
 * the activity result, the server's user JSONObject and the app's LoginUserResult bean. setUp must
 * run first, because signIn and the waits use the server it starts.
 */
package com.belvaza.ui.activity.ecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.stub.server.EcardHandlers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Bind campus card (SY006) and bind student number (SY007). */
@RunWith(RobolectricTestRunner.class)
public class EcardBindTest {

	@Before
	public void setUp() throws Exception {
		EcardTestSupport.startServer();
	}

	/**
	 * Sets fields in the fixed order name, card number, card password, so there can be at most
	 * three inputs. Passing two leaves the password field alone, as the student-number screen
	 * needs.
	 */
	private static void submit(Activity screen, String... inputs) {
		int[] ids = { R.id.etName, R.id.etCardNO, R.id.etCardPwd };
		for (int i = 0; i < inputs.length; i++) {
			((EditText) screen.findViewById(ids[i])).setText(inputs[i]);
		}
		screen.findViewById(R.id.btnSubmit).performClick();
	}

	@Test
	public void bindsCardWithNameNumberAndPassword() throws Exception {
		JSONObject user = EcardTestSupport.signIn("13800000001", "pw");
		EcardHandlers.addCard("10001", "张三", "654321", 1250, 0);
		EcardBindActivity screen = Robolectric.buildActivity(EcardBindActivity.class).setup().get();
		submit(screen, "张三", "10001", "654321");
		// The bind answers on a worker thread. waitFor keeps running the main looper until the
		// screen finishes, which is the success signal here.
		EcardTestSupport.waitFor(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(BeanFactoryHelper.getInstance().getBean(LoginUserResult.class).getBindCard());
		// The server-side user object must also record the binding, not only the app's bean.
		assertTrue(user.getBooleanValue("bindCard"));
		// the recharge screen shows the bound card's number
		EcardChargePayJineActivity amount = Robolectric.buildActivity(EcardChargePayJineActivity.class).setup().get();
		// The recharge screen shows the number with an S prefix: card 10001 appears as S10001.
		assertEquals("S10001", ((TextView) amount.findViewById(R.id.tv_ecard_charge_stuno)).getText().toString());
	}

	@Test
	public void wrongCardPasswordKeepsScreenOpen() throws Exception {
		JSONObject user = EcardTestSupport.signIn("13800000002", "pw");
		EcardHandlers.addCard("10002", "李四", "111111", 0, 0);
		EcardBindActivity screen = Robolectric.buildActivity(EcardBindActivity.class).setup().get();
		submit(screen, "李四", "10002", "222222");
		Button submit = screen.findViewById(R.id.btnSubmit);
		// A failed bind leaves the screen open, so there is no finish to wait for. The test waits
		// instead until SY006 has reached the server and the submit button is enabled again.
		EcardTestSupport.waitFor(() -> EcardTestSupport.server.calls.toString().contains("SY006") && submit.isEnabled());
		assertFalse(screen.isFinishing());
		assertFalse(user.getBooleanValue("bindCard"));
	}

	@Test
	public void bindsStudentNumber() throws Exception {
		JSONObject user = EcardTestSupport.signIn("13800000003", "pw");
		StudentBindActivity screen = Robolectric.buildActivity(StudentBindActivity.class).setup().get();
		// Only two inputs: the name goes into etName and the student number into etCardNO.
		submit(screen, "王五", "2020001");
		EcardTestSupport.waitFor(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("2020001", user.getString("userSn"));
		assertEquals("王五", BeanFactoryHelper.getInstance().getBean(LoginUserResult.class).getName());
	}
}
