/*
 * Tests the launch path of SplashNewActivity: key exchange, version check, then auto-login to
 * IndexActivity with a stored login name and token, or LandPageActivity without them. setUp clears
 * the call log, resets the static latestVersionCode, turns off the privacy dialog and marks the
 * guide as shown for the installed version code, so each launch only depends on the stored user
 * and the version the server reports. When an update is offered, choosing btn_cancel must still
 * let the launch reach the landing page.
 */
package com.belvaza.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.common.utils.AppUtils;
import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.ScreensHandlers;
import com.belvaza.ui.activity.guide.GuideInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Splash: key exchange, update check, then auto-login to home or the landing page. */
@RunWith(RobolectricTestRunner.class)
public class SplashLaunchTest {

	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = ScreensTestSupport.startServer();
		// The absence check on login.action needs a log with only this test's calls.
		server.calls.clear();
		// Static, so one test's version would otherwise reach every later test; tearDown resets it
		// again.
		ScreensHandlers.latestVersionCode = 0;
		ScreensTestSupport.preference().setShowPrivacyDialog(false);
		GuideInfo guide = new GuideInfo();
		guide.setShowed(true);
		// Stored with the version code of the installed app, so it matches the version the splash
		// compares it with.
		guide.setVersionCode(AppUtils.getVersionCode(RuntimeEnvironment.getApplication()));
		ScreensTestSupport.preference().setUserGuide(guide);
	}

	@After
	public void tearDown() {
		ScreensHandlers.latestVersionCode = 0;
	}

	@Test
	public void storedTokenLogsInAndOpensHome() throws Exception {
		JSONObject user = server.users.add("13800000001", "secret1");
		ScreensTestSupport.preference().setLoginName("13800000001");
		// The token the server issued for this user, so auto-login on the splash must succeed.
		ScreensTestSupport.preference().setToken(user.getString("token"));

		SplashNewActivity splash = Robolectric.buildActivity(SplashNewActivity.class).setup().get();
		Intent next = ScreensTestSupport.nextStarted(splash);

		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(server.calls.contains("cam_iface40/exchangeSecretkey.action"));
		assertTrue(server.calls.contains("cam_iface40/checkVersion.action"));
		assertTrue(server.calls.contains("cam_iface40/login.action"));
	}

	@Test
	public void noStoredUserOpensLandingPage() throws Exception {
		// Empty name and token leave the splash no one to log in.
		ScreensTestSupport.preference().setLoginName("");
		ScreensTestSupport.preference().setToken("");

		SplashNewActivity splash = Robolectric.buildActivity(SplashNewActivity.class).setup().get();
		Intent next = ScreensTestSupport.nextStarted(splash);

		assertEquals(LandPageActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(server.calls.contains("cam_iface40/login.action"));
	}

	/** "Later" on an optional update must let the splash go on (the update callbacks join). */
	@Test
	public void deferredUpdateContinuesTheLaunch() throws Exception {
		// Raised so the version check offers an update and the dialog below appears.
		ScreensHandlers.latestVersionCode = 100000;
		ScreensTestSupport.preference().setLoginName("");
		ScreensTestSupport.preference().setToken("");

		final SplashNewActivity splash = Robolectric.buildActivity(SplashNewActivity.class).setup().get();
		// Waits until the update dialog is both created and showing before its button is clicked.
		ScreensTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// btn_cancel is the "Later" choice; after it the launch must go on to the landing page.
		dialog.findViewById(R.id.btn_cancel).performClick();
		Intent next = ScreensTestSupport.nextStarted(splash);

		assertEquals(LandPageActivity.class.getName(), next.getComponent().getClassName());
	}
}
