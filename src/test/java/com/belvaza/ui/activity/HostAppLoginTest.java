/*
 * Drives SplashNewActivity with the extras another app puts in its launch intent, then checks
 * which screen the splash starts and which login action the shared server received. Each test
 * builds the splash with an intent, waits through ScreensTestSupport.nextStarted for the first
 * activity it starts, and reads the server's call log. A ticket from ScreensHandlers.issueTicket
 * for the seeded account leads to IndexActivity; a sign the server never issued leads to
 * LoginActivityNew.
 */
package com.belvaza.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.ScreensHandlers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login from a host app: the splash reads the portal's sign from the extras and logs in with it. */
@RunWith(RobolectricTestRunner.class)
public class HostAppLoginTest {

	/**
	 * The CampusServer from startServer, which creates it once and reuses it for every later test,
	 * so its users and calls persist between tests.
	 */
	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = ScreensTestSupport.startServer();
		ScreensTestSupport.preference().setShowPrivacyDialog(false);
		// The user store outlives a single test, so the account is added only when it is not there
		// yet.
		if (server.users.get("13800000031") == null) {
			server.users.add("13800000031", "Abc123456x");
		}
	}

	/**
	 * Every entry through this helper carries the sign and school code 501; only the sign varies
	 * between tests.
	 */
	private Intent launch(String sign) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashNewActivity.class);
		intent.putExtra("m_sign", sign);
		intent.putExtra("m_schoolcode", "501");
		return intent;
	}

	@Test
	public void portalSignOpensHome() throws Exception {
		SplashNewActivity splash = Robolectric.buildActivity(SplashNewActivity.class,
				launch(ScreensHandlers.issueTicket("13800000031"))).setup().get();

		assertEquals(IndexActivity.class.getName(), ScreensTestSupport.nextStarted(splash).getComponent().getClassName());
		// The call log is not cleared in setUp, so this only proves the action was called at some
		// point in this server's life.
		assertTrue(server.calls.contains("cam_iface40/loginByJinZhiParamer.action"));
	}

	@Test
	public void unknownSignOpensLogin() throws Exception {
		// A sign that issueTicket never returned, so the login by sign cannot succeed.
		SplashNewActivity splash = Robolectric.buildActivity(SplashNewActivity.class, launch("forged")).setup().get();

		assertEquals(LoginActivityNew.class.getName(), ScreensTestSupport.nextStarted(splash).getComponent().getClassName());
	}

	/** The old portal (userName, flag, time, key) and the DongRuan portal ("action") log in too. */
	@Test
	public void oldPortalAndDongRuanEntriesOpenHome() throws Exception {
		// The old entry carries the ticket in "key", beside userName, flag and time.
		Intent old = new Intent(RuntimeEnvironment.getApplication(), SplashNewActivity.class).putExtra("userName", "13800000031")
				.putExtra("flag", "1").putExtra("time", "20240101").putExtra("key", ScreensHandlers.issueTicket("13800000031"));
		Intent dongRuan = new Intent(RuntimeEnvironment.getApplication(), SplashNewActivity.class)
				.putExtra("action", ScreensHandlers.issueTicket("13800000031"));
		// Each intent gets its own splash, so each one's first started screen is checked on its
		// own.
		for (Intent entry : new Intent[] { old, dongRuan }) {
			SplashNewActivity splash = Robolectric.buildActivity(SplashNewActivity.class, entry).setup().get();
			assertEquals(IndexActivity.class.getName(), ScreensTestSupport.nextStarted(splash).getComponent().getClassName());
		}
		// Both actions are checked after both launches: this shows each was called, not which
		// entry called which.
		assertTrue(server.calls.contains("cam_iface40/loginByParamer.action"));
		assertTrue(server.calls.contains("cam_iface40/loginByDongBeiLinDa.action"));
	}
}
