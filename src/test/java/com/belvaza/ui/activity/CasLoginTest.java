/*
 * Sets the app's APP_CODE metadata to M003 and stores a CAS address on the stub server in the
 * preferences. The test then follows the splash to the CAS web screen and calls that screen's
 * JavaScript bridge with a ticket the stub issues for a freshly added user. It passes when home
 * opens and the stored token equals the one the server holds for that user. After each test the
 * code is set back to M001 so later tests start from it.
 */
package com.belvaza.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.ScreensHandlers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CAS login (APP_CODE M003): the splash opens the CAS page of the setting; its ticket logs in. */
@RunWith(RobolectricTestRunner.class)
public class CasLoginTest {

	private CampusServer server;

	private void appCode(String code) {
		Application app = RuntimeEnvironment.getApplication();
		// Edits the metadata on the package info Robolectric holds for this package, so the app
		// reads the new code from there.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("APP_CODE", code);
	}

	@Before
	public void setUp() throws Exception {
		server = ScreensTestSupport.startServer();
		// With the privacy dialog off, the splash goes straight to its next screen.
		ScreensTestSupport.preference().setShowPrivacyDialog(false);
		ScreensTestSupport.preference().setCasUrl(server.getBaseUrl() + "cas/login");
		appCode("M003");
	}

	@After
	public void tearDown() {
		appCode("M001");
	}

	@Test
	public void casTicketLogsInAndOpensHome() throws Exception {
		SplashNewActivity splash = Robolectric.buildActivity(SplashNewActivity.class).setup().get();
		Intent cas = ScreensTestSupport.nextStarted(splash);
		assertEquals(BeiYouLoginActivity.class.getName(), cas.getComponent().getClassName());
		assertEquals(server.getBaseUrl() + "cas/login", cas.getStringExtra("URL"));

		BeiYouLoginActivity page = Robolectric.buildActivity(BeiYouLoginActivity.class, cas).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals(server.getBaseUrl() + "cas/login", shadowOf(web).getLastLoadedUrl());
		// The account exists only after the CAS page has loaded; the ticket below is issued for
		// this same number.
		server.users.add("13800000021", "Abc123456x");
		// the CAS page, once the user signed in there, hands its ticket to the app
		((BeiYouLoginActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("Android"))
				.getLoginInfor(ScreensHandlers.issueTicket("13800000021"), "1");

		assertEquals(IndexActivity.class.getName(), ScreensTestSupport.nextStarted(page).getComponent().getClassName());
		// After the ticket login the preferences hold exactly the token the server keeps for this
		// account.
		assertEquals(server.users.get("13800000021").getString("token"), ScreensTestSupport.preference().getToken());
	}
}
