/*
 * Tests SubAppActivity, which lists the school's sub-apps as headers and items in a RecyclerView.
 * open waits for the adapter to fill, then measures and lays the list out so rows have view
 * holders to click. Tapping an item must start JsMethodWebViewActivity on a path with the user's
 * customId, and the server must record the click so that the next list begins with a frequent
 * group led by that app. A user without a mobile tapping an app that needs one must get
 * Register_InputPhoneNumActivity and nothing else.
 */
package com.belvaza.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.index.HomeSubAppSection;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.ScreensHandlers;
import com.belvaza.web.api.JsMethodWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sub-apps: the school's groups without native apps; a tap opens the web app and counts it. */
@RunWith(RobolectricTestRunner.class)
public class SubAppsTest {

	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = ScreensTestSupport.startServer();
		// Gives the screen a signed-in user whose customId appears in the web path below.
		ScreensTestSupport.loginAs("13800000051");
	}

	private RecyclerView open(SubAppActivity screen) throws Exception {
		final RecyclerView list = (RecyclerView) screen.findViewById(R.id.gv_sub_app);
		// Items arrive from a worker thread, so the count is polled while the main looper runs.
		ScreensTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
		list.measure(0, 0);
		// A RecyclerView binds view holders only on layout; without this
		// findViewHolderForAdapterPosition returns null.
		list.layout(0, 0, 1080, 1920);
		return list;
	}

	private HomeSubAppSection item(RecyclerView list, int position) {
		// Items are HomeSubAppSection entries: a header has header set, an item holds the app in
		// t.
		return (HomeSubAppSection) ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getItem(position);
	}

	@Test
	public void listsWebAppsAndLaunchesOne() throws Exception {
		SubAppActivity screen = Robolectric.buildActivity(SubAppActivity.class).setup().get();
		RecyclerView list = open(screen);

		// One header and two apps: position 0 is the header and position 1 the first app.
		assertEquals(3, list.getAdapter().getItemCount());
		assertEquals("教务服务", item(list, 0).header);
		assertEquals("课表查询", item(list, 1).t.getName());
		list.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent web = ScreensTestSupport.nextStarted(screen);

		assertEquals(JsMethodWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("webpath").endsWith("/apps/" + ScreensTestSupport.preference().getUserInfo().getCustomId() + "/timetable"));
		// The click is sent from a worker thread, so the test waits until the server has recorded
		// id "11".
		ScreensTestSupport.waitFor(() -> ScreensHandlers.subAppClicks.containsKey("11"));

		// the next time the app is first among the frequent ones
		RecyclerView again = open(Robolectric.buildActivity(SubAppActivity.class).setup().get());
		assertEquals("常用功能", item(again, 0).header);
		// Position 1 after the new header must be the app tapped before.
		assertEquals("11", item(again, 1).t.getId());
	}

	/** A user without a mobile taps an app that needs one: only the binding screen opens. */
	@Test
	public void appNeedingMobileOpensOnlyBinding() throws Exception {
		SubAppActivity screen = Robolectric.buildActivity(SubAppActivity.class).setup().get();
		RecyclerView list = open(screen);
		// The user bean is changed after the list loads, as the tap reads it only when clicked.
		BeanFactoryHelper.getInstance().getBean(LoginUserResult.class).setMobile(null);
		item(list, 1).t.setNeedMobile(true);
		list.findViewHolderForAdapterPosition(1).itemView.performClick();

		assertEquals(Register_InputPhoneNumActivity.class.getName(), ScreensTestSupport.nextStarted(screen).getComponent().getClassName());
		// nextStarted already took the binding intent, so a second start would show up here.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
