package com.belvaza.ui.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.ui.activity.IndexActivity;
import com.belvaza.ui.activity.ScreensTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Find tab: the school's portal page, with the session and school appended, and its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest {

	@Test
	public void portalPageOpensWithSessionAndBridge() throws Exception {
		CampusServer server = ScreensTestSupport.startServer();
		JSONObject user = server.users.add("13800000071", "Abc123456x");
		user.put("findPageURL", server.getBaseUrl() + "find/index");
		ScreensTestSupport.loginAs("13800000071");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class);
		intent.putExtra(IndexActivity.ARG_TAB_INDEX, 3);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
		WebView web = (WebView) index.findViewById(R.id.layout_index_content).findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();

		assertTrue(url, url.startsWith(server.getBaseUrl() + "find/index?"));
		assertTrue(url, url.contains("token=" + ScreensTestSupport.preference().getSession()));
		assertTrue(url, url.contains("customerId=" + user.getLongValue("customId")));
		assertNotNull(shadowOf(web).getJavascriptInterface("belvaza_network"));
	}
}
