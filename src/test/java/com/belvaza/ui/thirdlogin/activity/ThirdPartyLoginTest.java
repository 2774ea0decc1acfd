/*
 * Drives third-party sign-in through the login screen against a stub server that setUp starts,
 * with a fresh login screen for each test. The first test takes an unknown account from login
 * through school selection to the index screen, then signs it in again. The second checks which
 * login screen ThirdLoginFactory keeps after another one has opened and closed.
 */
package com.belvaza.ui.thirdlogin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.ui.activity.IndexActivity;
import com.belvaza.ui.activity.LoginActivityNew;
import com.belvaza.ui.activity.Register_SelectSchool1Activity;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.belvaza.ui.thirdlogin.ThirdLoginFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Third-party login: an unknown account registers at the school it picks, then signs in. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

	/**
	 * Replaced in setUp before each test; the test reads its stored users to check the
	 * registration.
	 */
	private CampusServer server;
	/**
	 * The screen each test signs in from; both tests rely on it being opened after the server.
	 */
	private LoginActivityNew login;

	@Before
	public void setUp() throws Exception {
		server = ScreensTestSupport.startServer();
		login = ScreensTestSupport.openLogin();
	}

	@Test
	public void unknownThirdAccountRegistersAtChosenSchool() throws Exception {
		// The unionid is one the server has no user for, so the test expects the registration
		// screen next, not the index.
		login.loginRemote("qq-openid-1", "6", "nick", "http://127.0.0.1/a.png");
		// Returns the intent the login screen started, which carries what the registration screen
		// needs.
		Intent next = ScreensTestSupport.nextStarted(login);

		assertEquals(Register_SelectSchool1Activity.class.getName(), next.getComponent().getClassName());
		// The screen was given type "6" but hands on "7"; the test pins that exact value.
		assertEquals("7", next.getStringExtra(Register_SelectSchool1Activity.KEY_THIRD_TYPE));
		assertEquals("qq-openid-1", next.getStringExtra(Register_SelectSchool1Activity.KEY_THIRD_UNIONID));

		Register_SelectSchool1Activity select = Robolectric.buildActivity(Register_SelectSchool1Activity.class, next).setup().get();
		EditText search = select.findViewById(R.id.edit_schoolname);
		ListView schools = select.findViewById(R.id.listView_schoollist);
		// the school list arrives in the background; search until it is stored
		ScreensTestSupport.waitFor(() -> {
			// Setting the text on every round filters again against whatever school list has
			// arrived by then, so the count becomes 1 once the list is in.
			search.setText("北山");
			return schools.getAdapter().getCount() == 1;
		});
		// Only row 0 can match, so this click registers the account at that school.
		schools.performItemClick(null, 0, 0);
		assertEquals(IndexActivity.class.getName(), ScreensTestSupport.nextStarted(select).getComponent().getClassName());
		// The new user is stored under its unionid, and its customId must be exactly 502.
		assertEquals(502L, server.users.get("qq-openid-1").getLongValue("customId"));

		// the registered account now signs in by its unionid
		login.loginRemote("qq-openid-1", "6", "nick", "http://127.0.0.1/a.png");
		// The same unionid now skips registration and goes straight to the index screen.
		assertEquals(IndexActivity.class.getName(), ScreensTestSupport.nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void signsInFromTheTappedScreenAfterALaterOneCloses() throws Exception {
		// A second login screen opens and finishes; this could leave the factory's static activity
		// pointing at the closed screen.
		ScreensTestSupport.openLogin().finish();
		login.findViewById(R.id.login_thirdLogin_QQ).performClick();
		// The factory must point at the screen whose QQ button was tapped, even though another
		// screen was opened after it.
		assertSame(login, ReflectionHelpers.getStaticField(ThirdLoginFactory.class, "activity"));
	}
}
