/*
 * Each test starts the stub server and logs in a fresh user in setUp. It then seeds notices into
 * that user's server-side JSON record through ScreensHandlers, builds a notice screen with
 * Robolectric and waits on its list through the rows helper. The friend-request test goes further:
 * it follows a push tap to the screen that tap starts, accepts the request from its row, and
 * checks both the request status and the server's friend table.
 */
package com.belvaza.ui.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.push.jpush.PushDispatchTest;
import com.belvaza.stub.server.ScreensHandlers;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.belvaza.rest.entities.message.AppNoticeItem;
import com.belvaza.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Notices: the user's app notices newest first; school notices shown, kept in the cache and deleted;
 * a friend-request push opens the new-friend notices.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

	/**
	 * The logged-in user's record as the stub server holds it; tests pass it to ScreensHandlers
	 * and later read its arrays, such as schoolNotices or friendRequests, to see what the server
	 * now holds.
	 */
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		// setUp runs before every test, so each test starts on a new server and a new session.
		ScreensTestSupport.startServer();
		user = ScreensTestSupport.loginAs("13800000111");
	}

	/**
	 * The list's adapter is a HeaderViewListAdapter, so the polled count is the wrapped adapter's,
	 * which leaves out header and footer rows. The method waits until that count equals expected,
	 * which keeps assertions from running before the load ends, and returns the wrapper; callers
	 * read data rows through getWrappedAdapter, where index 0 is the first data row.
	 */
	private HeaderViewListAdapter rows(Activity screen, int expected) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.xflash_list);
		ScreensTestSupport.waitFor(() -> list.getAdapter() != null
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == expected);
		return (HeaderViewListAdapter) list.getAdapter();
	}

	@Test
	public void appNoticesNewestFirst() throws Exception {
		// Two notices are added in order, and the assertion on row 0 expects the second one,
		// "闭馆通知", so the last added is shown first.
		ScreensHandlers.addNotice(user, "appNotices", "食堂", "午餐供应调整");
		ScreensHandlers.addNotice(user, "appNotices", "图书馆", "闭馆通知");
		AppNoticeActivity screen = Robolectric.buildActivity(AppNoticeActivity.class).setup().get();

		HeaderViewListAdapter rows = rows(screen, 2);
		assertEquals("闭馆通知", ((AppNoticeItem) rows.getWrappedAdapter().getItem(0)).getContent());
	}

	@Test
	public void schoolNoticesAreShownAndCached() throws Exception {
		ScreensHandlers.addNotice(user, "schoolNotices", "教务处", "考试安排已发布");
		SchoolNoticeActivity screen = Robolectric.buildActivity(SchoolNoticeActivity.class).setup().get();

		HeaderViewListAdapter rows = rows(screen, 1);
		// settle lets pending work finish before the cache is read, because showing the rows does
		// not mean the cache has been written.
		ScreensTestSupport.settle();
		assertTrue(CacheUtils.getSchoolNotices().contains("考试安排已发布"));

		// The header's right-hand action is tapped before the delete image of row 0; the test
		// relies on this order.
		screen.findViewById(R.id.activity_head_linea_settig).performClick();
		rows.getWrappedAdapter().getView(0, null, (ListView) screen.findViewById(R.id.xflash_list)).findViewById(R.id.imgDel).performClick();
		// Waiting for zero rows makes sure the list has emptied before the server's array is
		// checked.
		rows(screen, 0);
		assertTrue(user.getJSONArray("schoolNotices").isEmpty());
	}

	@Test
	public void cardNoticesOfTheAccountType() throws Exception {
		// Two card notices are seeded with different types, and one row is expected, so the screen
		// lists only the TYPE_ACCOUNT notice.
		ScreensHandlers.addNotice(user, "cardNotices", "校园卡", "消费12.50元").put("type", EcardNoticeActivityNew.TYPE_ACCOUNT);
		ScreensHandlers.addNotice(user, "cardNotices", "校园卡", "系统维护").put("type", EcardNoticeActivityNew.TYPE_NOTICE);
		EcardNoticeActivityNew screen = Robolectric.buildActivity(EcardNoticeActivityNew.class).setup().get();

		rows(screen, 1);
	}

	@Test
	public void friendRequestPushOpensNoticesToAccept() throws Exception {
		JSONObject friend = ScreensTestSupport.server.users.add("13800000112", "Abc123456x");
		ScreensHandlers.requestFriend(friend, user, "我是你同学");
		// tapped returns the Intent the push dispatch would start for this payload, and the next
		// line checks that type "0" leads to NewFriendNoticeActivity.
		Intent opened = PushDispatchTest.tapped("{\"type\":\"0\"}");
		assertEquals(NewFriendNoticeActivity.class.getName(), opened.getComponent().getClassName());
		// The screen is built from the same Intent, so it gets the extras the push tap supplied.
		NewFriendNoticeActivity screen = Robolectric.buildActivity(NewFriendNoticeActivity.class, opened).setup().get();
		HeaderViewListAdapter rows = rows(screen, 1);
		android.view.View row = rows.getWrappedAdapter().getView(0, null, (ListView) screen.findViewById(R.id.xflash_list));
		row.findViewById(R.id.btn_msg_friend_agree).performClick();

		// The test polls until the server marks the first request with status 1, which is the
		// accepted state, and only then checks the friend table.
		ScreensTestSupport.waitFor(() -> user.getJSONArray("friendRequests").getJSONObject(0).getIntValue("status") == 1);
		assertTrue(com.belvaza.stub.server.ImHandlers.FRIENDS.get(user.getLongValue("id")).contains(friend.getLongValue("id")));
	}
}
