/*
 * Checks the topic page. Row 0 holds the topic's detail, followed only by posts tagged with that
 * topic, newest first. It also checks that a note sent through the page's join button later
 * appears there, and that destroying the page removes its receiver. postOn seeds a post and
 * appends an entry to its "topic" array; the handlers use that entry to match posts to topics.
 * open builds the activity through createIntent with the topic's id and title.
 */
package com.belvaza.ui.activity.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.BbsInfoResult;
import com.belvaza.rest.entities.bbs.TopicDetailResult;
import com.belvaza.stub.server.BbsHandlers;
import com.belvaza.ui.activity.ScreensTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** A topic's page: the topic and its posts, newest first. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

	@Before
	public void setUp() throws Exception {
		ScreensTestSupport.startServer();
		ScreensTestSupport.loginAs("13800000606");
		BbsHandlers.POSTS.clear();
	}

	/**
	 * Every post is authored by id 7 with topicTop 0; the topic id and title are copied from the
	 * seeded topic.
	 */
	static JSONObject postOn(JSONObject topic, String content) {
		JSONObject post = BbsHandlers.addPost(7, "ann", content, 0);
		JSONObject info = new JSONObject();
		info.put("topicId", topic.getLongValue("id"));
		info.put("topicTitle", topic.getString("title"));
		info.put("topicTop", 0);
		post.getJSONArray("topic").add(info);
		return post;
	}

	@Test(timeout = 90000)
	public void showsTheTopicsPosts() throws Exception {
		JSONObject topic = BbsHandlers.addTopic("#exams#", "how did it go");
		postOn(topic, "hard one");
		// This post's topic array stays empty, so it is left out: the expected count of 3 is the
		// topic row plus the two tagged posts.
		BbsHandlers.addPost(7, "ann", "off topic", 0);
		postOn(topic, "easy one");
		TopicDetailActivity page = open(topic);
		ListView list = page.findViewById(R.id.xflash_list);
		ScreensTestSupport.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals("#exams#", ((TopicDetailResult) rows.getItem(0)).getTitle());
		// "easy one" was added last, so it comes first after the topic row.
		assertEquals("easy one", ((BbsInfoResult) rows.getItem(1)).getContent());
		assertEquals("hard one", ((BbsInfoResult) rows.getItem(2)).getContent());
	}

	/** "参与话题" opens the editor with the topic; the note sent (topic id null) shows on the topic's page. */
	@Test(timeout = 90000)
	public void joinedNoteShowsOnTheTopic() throws Exception {
		JSONObject topic = BbsHandlers.addTopic("#sports#", "the games");
		TopicDetailActivity page = open(topic);
		ListAdapter rows = ((HeaderViewListAdapter) ((ListView) page.findViewById(R.id.xflash_list)).getAdapter()).getWrappedAdapter();
		// the topic's row shows once its detail has come back
		ScreensTestSupport.waitFor(() -> rows.getCount() == 1);
		// The join button lives on the topic's row 0.
		rows.getView(0, null, null).findViewById(R.id.btn_join).performClick();
		// The editor is built from the intent the page started, so it opens already carrying the
		// topic; it is published with no text typed.
		BbsPostNoteActivity note = Robolectric.buildActivity(BbsPostNoteActivity.class, ScreensTestSupport.nextStarted(page)).setup().get();
		note.findViewById(R.id.activity_head_linea_settig).performClick();
		ScreensTestSupport.waitFor(note::isFinishing);

		TopicDetailActivity again = open(topic);
		ListView list = again.findViewById(R.id.xflash_list);
		// A new page instance must show 2 rows: the topic row and the joined note.
		ScreensTestSupport.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
	}

	/** Leaving the topic's page takes its refresh receiver away with it. */
	@Test(timeout = 90000)
	public void leavingThePageUnregistersItsReceiver() throws Exception {
		JSONObject topic = BbsHandlers.addTopic("#trips#", "where to");
		ActivityController<TopicDetailActivity> page = Robolectric.buildActivity(TopicDetailActivity.class,
				TopicDetailActivity.createIntent(RuntimeEnvironment.getApplication(), topic.getLongValue("id"), topic.getString("title"))).setup();
		ListAdapter rows = ((HeaderViewListAdapter) ((ListView) page.get().findViewById(R.id.xflash_list)).getAdapter()).getWrappedAdapter();
		ScreensTestSupport.waitFor(() -> rows.getCount() == 1);
		// Runs the activity through to destroy, which is where the receiver must be removed.
		page.pause().stop().destroy();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// No receiver still registered on the application may filter for
			// ACTION_CHANGE_CURRENT_ITEM.
			assertFalse(w.getIntentFilter().hasAction("ACTION_CHANGE_CURRENT_ITEM"));
		}
	}

	private static TopicDetailActivity open(JSONObject topic) {
		return Robolectric.buildActivity(TopicDetailActivity.class, TopicDetailActivity.createIntent(
				RuntimeEnvironment.getApplication(), topic.getLongValue("id"), topic.getString("title"))).setup().get();
	}
}
