/*
 * Each test seeds the stub server with notices, friend requests, posts or comments for a logged-in
 * user and opens the notice center through a VIEW link. The link is handled by
 * SchemeTransferActivity, whose started Intent is then used to build IndexActivity. In the list,
 * position 1 holds the menu with its counts, and comment rows begin at position 2. The reply test
 * follows the reply button into BbsNoteDetailActivity and checks that the soft keyboard is shown
 * once the comments load.
 */
package com.belvaza.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.scheme.SchemeHelper;
import com.belvaza.stub.server.BbsHandlers;
import com.belvaza.stub.server.ScreensHandlers;
import com.belvaza.ui.activity.IndexActivity;
import com.belvaza.ui.activity.SchemeTransferActivity;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.belvaza.ui.activity.bbs.BbsDetailAdapter;
import com.belvaza.ui.activity.bbs.BbsNoteDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The notice center (the message tab's sub-tab 2): the comments others left on the user's posts (XX_SY003). */
@RunWith(RobolectricTestRunner.class)
public class NoticeCenterTest {

	@Before
	public void setUp() throws Exception {
		// A new stub server for every test.
		ScreensTestSupport.startServer();
		// the route table's SDK is a static made with the application of the first test that opened a link
		ReflectionHelpers.setStaticField(SchemeHelper.class, "manager", null);
	}

	/** Opens the notice center through its link, as a notification or a web page would. */
	private static IndexActivity openNoticeCenter() {
		// SchemeTransferActivity is built only for its routing; the Intent it starts is taken from
		// the application shadow to build the home screen.
		Robolectric.buildActivity(SchemeTransferActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("wanmeiqiye://campus.example/open?page=noticeCenter"))).setup();
		return Robolectric.buildActivity(IndexActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
	}

	@Test
	public void headerCountsWhatTheServerHoldsForTheUser() throws Exception {
		JSONObject me = ScreensTestSupport.loginAs("13800000123");
		ScreensHandlers.addNotice(me, "schoolNotices", "教务处", "期末考试安排");
		ScreensHandlers.addNotice(me, "schoolNotices", "后勤处", "停水通知");
		// The first request stays pending and is counted; the second gets status 1 below, so the
		// chat badge expected later is "1".
		ScreensHandlers.requestFriend(ScreensTestSupport.server.users.add("13800000124", "Abc123456x"), me, "我是你同学");
		// an answered request is no longer counted
		ScreensHandlers.requestFriend(ScreensTestSupport.server.users.add("13800000125", "Abc123456x"), me, "").put("status", 1);

		IndexActivity home = openNoticeCenter();
		ListView list = home.findViewById(R.id.fragment_listview);
		// The test polls until the school badge shows "2", one for each seeded school notice.
		ScreensTestSupport.waitFor(() -> ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.tv_message_menu_schoolnotify_num)).getText().toString().equals("2"));

		View menu = list.getAdapter().getView(1, null, list);
		assertEquals("1", ((TextView) menu.findViewById(R.id.tv_message_menu_chatnotify_num)).getText().toString());
		// No app notices were added, so the app badge is GONE rather than showing 0.
		assertEquals(View.GONE, menu.findViewById(R.id.tv_message_menu_appnotify_num).getVisibility());
	}

	@Test
	public void noticeCenterLinkShowsCommentsOnMyPosts() throws Exception {
		JSONObject me = ScreensTestSupport.loginAs("13800000121");
		JSONObject post = BbsHandlers.addPost(me.getLongValue("id"), "me", "周末去爬山", 0);
		BbsHandlers.addComment(post, 7, "ann", "带上我");
		// This comment is written by the user on another person's post, so it is not a comment on
		// the user's posts.
		BbsHandlers.addComment(BbsHandlers.addPost(7, "ann", "her post", 0), me.getLongValue("id"), "me", "not for me");

		IndexActivity home = openNoticeCenter();
		ListView list = home.findViewById(R.id.fragment_listview);
		ScreensTestSupport.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);

		// below the notice menu header, the comment with its post
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("ann", ((TextView) row.findViewById(R.id.bbs_note_author)).getText().toString());
		assertEquals("带上我", ((TextView) row.findViewById(R.id.message_bbs_notify_content)).getText().toString());
		assertEquals("周末去爬山", ((TextView) row.findViewById(R.id.message_bbs_notify_note_content)).getText().toString());
	}

	/** A comment whose id is also its post's id shows its own text, not the post's. */
	@Test
	public void commentSharingItsPostsIdShowsItsOwnText() throws Exception {
		JSONObject me = ScreensTestSupport.loginAs("13800000126");
		JSONObject post = BbsHandlers.addPost(me.getLongValue("id"), "me", "周末去爬山", 0);
		// The comment's id is set to its post's id, so the row must show the comment text even
		// though both ids are the same.
		BbsHandlers.addComment(post, 7, "ann", "带上我").put("id", post.getLongValue("id"));

		ListView list = openNoticeCenter().findViewById(R.id.fragment_listview);
		ScreensTestSupport.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("带上我", ((TextView) row.findViewById(R.id.message_bbs_notify_content)).getText().toString());
	}

	@Test
	public void replyOpensThePostWithItsInput() throws Exception {
		JSONObject me = ScreensTestSupport.loginAs("13800000122");
		JSONObject post = BbsHandlers.addPost(me.getLongValue("id"), "me", "周末去爬山", 0);
		BbsHandlers.addComment(post, 7, "ann", "带上我");

		IndexActivity home = openNoticeCenter();
		ListView list = home.findViewById(R.id.fragment_listview);
		ScreensTestSupport.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);

		// 回复 opens the post, its input opening once the comments are in
		list.getAdapter().getView(2, null, list).findViewById(R.id.act_bbs_note_reply).performClick();
		// nextStarted captures the Intent the reply tap started.
		Intent reply = ScreensTestSupport.nextStarted(home);
		// The default of -1 makes the assertion fail when the post id extra is missing.
		assertEquals(post.getLongValue("id"), reply.getLongExtra(BbsNoteDetailActivity.EXTRA_BBS_ID, -1));
		assertTrue(reply.hasExtra(BbsNoteDetailActivity.EXTRA_INPUT));
		BbsNoteDetailActivity detail = Robolectric.buildActivity(BbsNoteDetailActivity.class, reply).setup().get();
		ListView comments = detail.findViewById(R.id.xflash_list);
		// A normal count of 1 means the post's one comment has loaded.
		ScreensTestSupport.waitFor(() -> ((BbsDetailAdapter) ((HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter()).getNormalCount() == 1);
		// The main looper is moved on 500 ms so that work posted with a delay within that time,
		// such as opening the input, has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(shadowOf((InputMethodManager) detail.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
	}
}
