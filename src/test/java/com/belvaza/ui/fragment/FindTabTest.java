/*
 * The test gives the stub user a findPageURL on the stub server, logs in and opens IndexActivity
 * on tab index 3. It reads the WebView's last loaded URL and checks that the session token and the
 * user's customId were appended to the query. It then calls the JS interface registered as
 * "belvaza_title" directly, as the page would, and idles the main looper so the posted title
 * change reaches the header TextView.
 */
package com.belvaza.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.web.JsExecutable;
import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.ui.activity.IndexActivity;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.belvaza.web.api.TitleJsExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Find tab: the school's portal page, with the session and school appended, sets the tab's title through its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest {

	@Test
	public void portalPageOpensWithSessionAndSetsTitle() throws Exception {
		CampusServer server = ScreensTestSupport.startServer();
		JSONObject user = server.users.add("13800000071", "Abc123456x");
		// The portal address is put on the server's user record before loginAs, so it is already
		// in place when the login and the tab's load run.
		user.put("findPageURL", server.getBaseUrl() + "find/index");
		ScreensTestSupport.loginAs("13800000071");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class);
		intent.putExtra(IndexActivity.ARG_TAB_INDEX, 3);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
		// The WebView is looked up inside layout_index_content so the test gets the find tab's own
		// view.
		WebView web = (WebView) index.findViewById(R.id.layout_index_content).findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();

		assertTrue(url, url.startsWith(server.getBaseUrl() + "find/index?"));
		// The token must equal the session stored in preferences after login.
		assertTrue(url, url.contains("token=" + ScreensTestSupport.preference().getSession()));
		assertTrue(url, url.contains("customerId=" + user.getLongValue("customId")));
		// the page sets the tab's title through its bridge
		JsExecutable title = (JsExecutable) shadowOf(web).getJavascriptInterface("belvaza_title");
		// The bridge answers with the string "true" when the menu title is accepted.
		assertEquals("true", title.executeBindMethod(TitleJsExecutor.METHOD_SET_MENU, "校园服务"));
		// The title change is posted to the main thread, so the looper is idled before the
		// TextView is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("校园服务", ((TextView) index.findViewById(R.id.layout_index_content)
				.findViewById(R.id.activity_head_text_title)).getText().toString());
	}
}
