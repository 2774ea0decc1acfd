/*
 * Both tests open IndexActivity on tab index 4 after logging in through the stub server. The first
 * gives the user a score of 20 and a nickname and clears the server's call log. It waits until the
 * sign-in button is enabled and two WD_SY002 requests have been made, then signs in and expects 25
 * points on screen and on the server. The second changes the shared LoginUserResult bean and
 * broadcasts USER_INFO_CHANGE_ACTION so the tab redraws the student number.
 */
package com.belvaza.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.ui.activity.IndexActivity;
import com.belvaza.ui.activity.ScreensTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My tab: profile and points from the server; the daily sign-in adds points once. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

	@Test
	public void showsProfileAndSignsInOnce() throws Exception {
		CampusServer server = ScreensTestSupport.startServer();
		JSONObject user = server.users.add("13800000081", "Abc123456x");
		user.put("score", 20);
		user.put("nickname", "小南");
		ScreensTestSupport.loginAs("13800000081");
		// The log is cleared after login so that the count of WD_SY002 calls below includes only
		// the screen's own requests.
		server.calls.clear();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class);
		intent.putExtra(IndexActivity.ARG_TAB_INDEX, 4);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
		final TextView credits = (TextView) index.findViewById(R.id.tv_my_credits);
		final TextView signIn = (TextView) index.findViewById(R.id.btn_my_signin);
		// the button is enabled once the points and sign-in state have arrived; the screen asks
		// twice (on create and on resume), and a late second answer would undo the sign-in
		ScreensTestSupport.waitFor(() -> signIn.isEnabled()
				&& server.calls.stream().filter(call -> call.endsWith("#WD_SY002")).count() == 2);
		// settle lets both answers be applied before the text is checked.
		ScreensTestSupport.settle();
		assertEquals("签到", signIn.getText().toString());
		assertEquals("小南", ((TextView) index.findViewById(R.id.my_nickname)).getText().toString());
		assertEquals("20", credits.getText().toString());

		signIn.performClick();
		// Signing in adds 5 points: 20 becomes 25, and the test waits for that text before
		// checking the button label.
		ScreensTestSupport.waitFor(() -> "25".contentEquals(credits.getText()));
		assertEquals("已签", signIn.getText().toString());
		// The server's record also reads 25, so the sign-in reached the server.
		assertEquals(25, server.users.get("13800000081").getLongValue("score"));
	}

	/** A user without a binding binds a card: the refreshed profile shows the student number. */
	@Test
	public void boundCardShowsStudentNumber() throws Exception {
		ScreensTestSupport.startServer();
		ScreensTestSupport.loginAs("13800000082");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class);
		intent.putExtra(IndexActivity.ARG_TAB_INDEX, 4);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
		final TextView stuNo = (TextView) index.findViewById(R.id.my_stuno);
		// An enabled sign-in button marks the end of the tab's first load, the same signal the
		// first test uses.
		ScreensTestSupport.waitFor(() -> index.findViewById(R.id.btn_my_signin).isEnabled());
		ScreensTestSupport.settle();
		assertEquals(View.GONE, stuNo.getVisibility());

		// The bean is changed in place, and the tab rereads it only when the broadcast below
		// arrives.
		LoginUserResult user = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		user.setBindCard(true);
		user.setUserSn("2020001");
		index.sendBroadcast(new Intent(FragmentMy.USER_INFO_CHANGE_ACTION));
		ScreensTestSupport.settle();
		assertEquals(View.VISIBLE, stuNo.getVisibility());
		// The student number is shown inside full-width brackets after 学号.
		assertEquals("学号（2020001）", stuNo.getText().toString());
	}
}
