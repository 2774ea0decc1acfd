/*
 * Tests how ScanBracodeActivity handles decoded text, passing it straight to handleDecode with no
 * camera. A campus code is resolved to a page under the server's base URL, a link on the server's
 * own host opens in JsMethodWebViewActivity, and a foreign link or a URI no activity can open goes
 * to ScanBracodeResultActivity.
 */
package com.belvaza.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belvaza.stub.server.CampusServer;
import com.belvaza.web.api.JsMethodWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scan: a campus code is resolved by the server; a link is checked, an unknown site is warned of. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	private CampusServer server;
	/**
	 * Built fresh before each test, after loginAs has set up a signed-in session.
	 */
	private ScanBracodeActivity scan;

	@Before
	public void setUp() throws Exception {
		server = ScreensTestSupport.startServer();
		ScreensTestSupport.loginAs("13800000141");
		scan = Robolectric.buildActivity(ScanBracodeActivity.class).setup().get();
	}

	@Test
	public void campusCodeOpensItsPage() throws Exception {
		scan.handleDecode(".e:checkin_77");
		Intent next = ScreensTestSupport.nextStarted(scan);

		assertEquals(JsMethodWebViewActivity.class.getName(), next.getComponent().getClassName());
		// The code ".e:checkin_77" must become the path codes/checkin/77 under the server's base
		// URL.
		assertEquals(server.getBaseUrl() + "codes/checkin/77", next.getStringExtra("webpath"));
	}

	@Test
	public void ownLinkOpensAndForeignLinkWarns() throws Exception {
		scan.handleDecode(server.getBaseUrl() + "news/1");
		assertEquals(JsMethodWebViewActivity.class.getName(), ScreensTestSupport.nextStarted(scan).getComponent().getClassName());

		// A fresh scan screen for the second link, so its started intent is read apart from the
		// first screen's.
		ScanBracodeActivity again = Robolectric.buildActivity(ScanBracodeActivity.class).setup().get();
		again.handleDecode("http://phish.example/login");
		assertEquals(ScanBracodeResultActivity.class.getName(), ScreensTestSupport.nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void codeNoAppOpensShowsTheResultPage() throws Exception {
		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
		// no activity resolves, so the campusapp URI cannot open anything and the result page must
		// be shown.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		scan.handleDecode("campusapp://open.page");
		assertEquals(ScanBracodeResultActivity.class.getName(), ScreensTestSupport.nextStarted(scan).getComponent().getClassName());
	}
}
