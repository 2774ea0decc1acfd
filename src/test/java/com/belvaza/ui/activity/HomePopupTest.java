/*
 * With the stub handlers' popupId set to 7, home shows a dialog that holds the popup image.
 * Tapping that image opens a web screen for activities/7, and the preferences keep 7 as the home
 * dialog id. The static popupId is reset to 0 after each test.
 */
package com.belvaza.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.ScreensHandlers;
import com.belvaza.web.api.JsMethodWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Home popup: home shows the server's popup picture once; a tap opens its page. */
@RunWith(RobolectricTestRunner.class)
public class HomePopupTest {

	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = ScreensTestSupport.startServer();
		ScreensTestSupport.loginAs("13800000061");
		// A static on the handlers, so it is reset to 0 in tearDown; otherwise later tests would
		// see a popup.
		ScreensHandlers.popupId = 7;
	}

	@After
	public void tearDown() {
		ScreensHandlers.popupId = 0;
	}

	private Dialog popup() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a showing dialog that contains the popup image counts; any other dialog yields
		// null, so the wait keeps polling.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.iv_show_dialog) != null ? dialog : null;
	}

	@Test
	public void popupShowsOnceAndOpensItsPage() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		ScreensTestSupport.waitFor(() -> popup() != null);
		popup().findViewById(R.id.iv_show_dialog).performClick();
		Intent page = ScreensTestSupport.nextStarted(index);

		assertEquals(JsMethodWebViewActivity.class.getName(), page.getComponent().getClassName());
		// The page address ends with the popup's id, 7.
		assertTrue(page.getStringExtra("webpath").endsWith("/activities/7"));
		assertEquals(7, ScreensTestSupport.preference().getHomeDialogId());
	}
}
