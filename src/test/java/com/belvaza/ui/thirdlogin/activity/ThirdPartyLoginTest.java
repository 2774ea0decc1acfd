package com.belvaza.ui.thirdlogin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.activity.LoginActivityNew;
import com.belvaza.ui.activity.Register_SelectSchool1Activity;
import com.belvaza.ui.activity.ScreensTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Third-party login: the Umeng stand-in cancels; an unknown account goes on to registration. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

	private CampusServer server;
	private LoginActivityNew login;

	@Before
	public void setUp() throws Exception {
		server = ScreensTestSupport.startServer();
		SystemApplication.enabled = false;
		login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
		ScreensTestSupport.waitFor(() -> SystemApplication.enabled);
		server.calls.clear();
	}

	@Test
	public void cancelledAuthorizationStaysOnLogin() throws Exception {
		login.findViewById(R.id.login_thirdLogin_QQ).performClick();
		login.findViewById(R.id.login_thirdLogin_WX).performClick();
		ScreensTestSupport.settle();

		assertFalse(server.calls.contains("cam_iface40/login.action"));
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void unknownThirdAccountOpensSchoolChoice() throws Exception {
		login.loginRemote("qq-openid-1", "6", "nick", "http://127.0.0.1/a.png");
		Intent next = ScreensTestSupport.nextStarted(login);

		assertEquals(Register_SelectSchool1Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("7", next.getStringExtra(Register_SelectSchool1Activity.KEY_THIRD_TYPE));
		assertEquals("qq-openid-1", next.getStringExtra(Register_SelectSchool1Activity.KEY_THIRD_UNIONID));
	}
}
