/*
 * Logs in, gives the user a score of 42, opens the points mall with no address extra, and checks
 * that the web view loads the server's autoLogin URL built from the user's id and that score.
 */
package com.belvaza.ui.activity.duiba;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.ui.activity.ScreensTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Points mall: without an address the page asks the server for the user's sign-in-free mall page. */
@RunWith(RobolectricTestRunner.class)
public class PointsMallTest {

	@Test
	public void opensTheUsersMallPage() throws Exception {
		CampusServer server = ScreensTestSupport.startServer();
		JSONObject user = ScreensTestSupport.loginAs("13800000131");
		// The credits parameter is expected to carry this value: for a user with id N, the URL
		// ends in "uid=N&credits=42".
		user.put("score", 42);
		final IntergralDuibaActivity mall = Robolectric.buildActivity(IntergralDuibaActivity.class,
				new android.content.Intent(RuntimeEnvironment.getApplication(), IntergralDuibaActivity.class)).setup().get();
		// The URL is fetched from the server asynchronously, so the test waits until the web view
		// has loaded something.
		ScreensTestSupport.waitFor(() -> shadowOf(mall.contentView).getLastLoadedUrl() != null);

		assertEquals(server.getBaseUrl() + "mall/autoLogin?uid=" + user.getLongValue("id") + "&credits=42",
				shadowOf(mall.contentView).getLastLoadedUrl());
	}
}
