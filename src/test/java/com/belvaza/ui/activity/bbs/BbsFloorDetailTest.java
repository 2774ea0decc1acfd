/*
 * Tests BbsNoteFloorDetailActivity, which shows one comment of a post and its sub-replies, read
 * from the static BbsHandlers.POSTS store. Each test builds a post and comment there, opens the
 * screen with their ids and waits until floor finds the first row of the list. It then checks the
 * loaded sub-replies, a reply sent from the edit box, an empty photo list hiding the picture view,
 * and a tap on a sub-reply row that sets the edit box hint to its author.
 */
package com.belvaza.ui.activity.bbs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.emoji.EmojiEditText;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.BbsSubReplayListResult;
import com.belvaza.stub.server.BbsHandlers;
import com.belvaza.ui.activity.ScreensTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A floor of a post with its sub-replies, and a reply to it. */
@RunWith(RobolectricTestRunner.class)
public class BbsFloorDetailTest {

	/**
	 * The signed-in user's id, which a sent reply must carry as its userId.
	 */
	private long me;

	@Before
	public void setUp() throws Exception {
		ScreensTestSupport.startServer();
		me = ScreensTestSupport.loginAs("13800000605").getLongValue("id");
		// POSTS is static and shared, so it is cleared to keep earlier tests' posts out.
		BbsHandlers.POSTS.clear();
	}

	static BbsSubReplayListResult floor(ListView list) {
		// The ListView wraps its adapter in a HeaderViewListAdapter, so the ReplyFloorAdapter is
		// unwrapped before its items are read.
		ReplyFloorAdapter adapter = (ReplyFloorAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Null until the screen's load has filled the adapter, which the tests poll for.
		return adapter.getCount() == 0 ? null : adapter.getItems().get(0);
	}

	/** The floor screen of comment c on post, set up. */
	private static BbsNoteFloorDetailActivity open(JSONObject post, JSONObject c) {
		// The screen is addressed by the post id and the comment id only; its content comes from
		// the server.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BbsNoteFloorDetailActivity.class)
				.putExtra(BbsNoteFloorDetailActivity.EXTRA_SHARE_ID, post.getLongValue("id"))
				.putExtra(BbsNoteFloorDetailActivity.EXTRA_REPLAY_ID, c.getLongValue("id"));
		return Robolectric.buildActivity(BbsNoteFloorDetailActivity.class, intent).setup().get();
	}

	/**
	 * A JUnit timeout of 90 seconds fails the test if any wait hangs.
	 */
	@Test(timeout = 90000)
	public void showsSubRepliesAndAddsOne() throws Exception {
		JSONObject post = BbsHandlers.addPost(7, "ann", "a post", 0);
		JSONObject c = BbsHandlers.addComment(post, 8, "bob", "floor text");
		JSONObject sub = new JSONObject();
		sub.put("id", 900);
		sub.put("userId", 7);
		sub.put("name", "ann");
		sub.put("content", "agreed");
		sub.put("toUserId", 8);
		sub.put("toName", "bob");
		sub.put("time", String.valueOf(System.currentTimeMillis()));
		// Added to the comment's subs before the screen opens, so the first load already holds one
		// sub-reply.
		c.getJSONArray("subs").add(sub);
		BbsNoteFloorDetailActivity detail = open(post, c);
		ListView list = detail.findViewById(R.id.xflash_list);
		ScreensTestSupport.waitFor(() -> floor(list) != null);
		assertEquals("floor text", floor(list).getContent());
		assertEquals(1, floor(list).getReplySub().getRows().size());
		assertEquals("agreed", floor(list).getReplySub().getRows().get(0).getContent());

		((EmojiEditText) detail.findViewById(R.id.bbs_note_post_edit)).setText("me too");
		detail.findViewById(R.id.btnSendContent).performClick();
		// Two waits: first the server stores the reply in the comment's subs, then the screen
		// reloads and shows it.
		ScreensTestSupport.waitFor(() -> c.getJSONArray("subs").size() == 2);
		ScreensTestSupport.waitFor(() -> floor(list).getReplySub().getRows().size() == 2);
		assertEquals("me too", c.getJSONArray("subs").getJSONObject(1).getString("content"));
		assertEquals(me, c.getJSONArray("subs").getJSONObject(1).getLongValue("userId"));
		assertEquals("me too", floor(list).getReplySub().getRows().get(1).getContent());
		// A reply typed in the box goes to the floor's author, bob, not to ann who wrote the first
		// sub-reply.
		assertEquals("bob", floor(list).getReplySub().getRows().get(1).getToName());
		// The total reported by the server, now 2 after the sent reply.
		assertEquals(2, (int) floor(list).getReplySub().getTotalCount());
	}

	@Test(timeout = 90000)
	public void floorWithEmptyPhotoListShows() throws Exception {
		JSONObject post = BbsHandlers.addPost(7, "ann", "a post", 0);
		JSONObject c = BbsHandlers.addComment(post, 8, "bob", "floor text");
		// A photo path with an empty JSON array for photos, so there are no pictures to show.
		c.put("photosPath", "http://127.0.0.1/p?name=");
		c.put("photos", "[]");
		ListView list = open(post, c).findViewById(R.id.xflash_list);
		ScreensTestSupport.waitFor(() -> floor(list) != null);
		// The row is built directly from the wrapped adapter, with no view to reuse, for the floor
		// at position 0.
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.bbs_replay_floor_picture).getVisibility());
	}

	@Test(timeout = 90000)
	public void tappingSubReplyRowRepliesToItsAuthor() throws Exception {
		JSONObject post = BbsHandlers.addPost(7, "ann", "a post", 0);
		JSONObject c = BbsHandlers.addComment(post, 8, "bob", "floor text");
		// Same sub-reply as in the first test, but with time "0".
		c.getJSONArray("subs").add(new JSONObject().fluentPut("id", 900).fluentPut("userId", 7).fluentPut("name", "ann")
				.fluentPut("content", "agreed").fluentPut("toUserId", 8).fluentPut("toName", "bob").fluentPut("time", "0"));
		BbsNoteFloorDetailActivity detail = open(post, c);
		ListView list = detail.findViewById(R.id.xflash_list);
		ScreensTestSupport.waitFor(() -> floor(list) != null);
		View floorRow = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		// The sub-replies are a ListView nested inside the floor's row.
		ListView subList = floorRow.findViewById(R.id.comman_list);
		View subRow = subList.getAdapter().getView(0, null, subList);
		subRow.findViewById(R.id.bbs_reply_container).performClick();
		// The hint ends with ann, the tapped sub-reply's author, not bob the floor's author.
		assertEquals("回复ann", ((EmojiEditText) detail.findViewById(R.id.bbs_note_post_edit)).getHint().toString());
		// The tapped row is bound again when the list recycles it.
		subList.getAdapter().getView(0, subRow, subList);
	}
}
