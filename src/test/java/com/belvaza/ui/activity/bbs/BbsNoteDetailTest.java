/*
 * Exercises the post detail activity against the stub server. The tests cover liking the post and
 * a comment, copying and reporting a comment, sharing, deleting one's own post and own comment,
 * replying under another user's comment, paging comments, and sending after a failed comment load;
 * three plain tests bind the author and content widgets directly. Tests seed posts and comments
 * with BbsHandlers and open the activity with a "bbsId" extra. Because server calls finish
 * asynchronously, they then wait on the adapter or on the handlers' shared lists. setUp empties
 * the posts, reports and share credits lists so every count starts at zero.
 */
package com.belvaza.ui.activity.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.bbswidget.AuthorProfileView;
import com.belvaza.bbswidget.NoteContentView;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.BbsAuthorInfo;
import com.belvaza.rest.entities.bbs.BbsInfoResult;
import com.belvaza.rest.entities.bbs.BbsReplayItemInfo;
import com.belvaza.stub.server.BbsHandlers;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.Reply;
import com.belvaza.ui.activity.ScreensTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Set;

/** A post's detail: its comments, likes, copy, report and share. */
@RunWith(RobolectricTestRunner.class)
public class BbsNoteDetailTest {

	/**
	 * Logged-in account id; comments and likes by this id count as the user's own.
	 */
	private long me;

	@Before
	public void setUp() throws Exception {
		ScreensTestSupport.startServer();
		me = ScreensTestSupport.loginAs("13800000603").getLongValue("id");
		BbsHandlers.POSTS.clear();
		BbsHandlers.REPORTS.clear();
		BbsHandlers.SHARE_CREDITS.clear();
	}

	/**
	 * The post id goes under the literal "bbsId" key, which the activity reads to load the post.
	 */
	static BbsNoteDetailActivity open(long bbsId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BbsNoteDetailActivity.class).putExtra("bbsId", bbsId);
		return Robolectric.buildActivity(BbsNoteDetailActivity.class, intent).setup().get();
	}

	/**
	 * Unwraps the header wrapper to reach the BbsDetailAdapter that holds the post and its
	 * comments.
	 */
	static BbsDetailAdapter adapter(BbsNoteDetailActivity detail) {
		ListView list = detail.findViewById(R.id.xflash_list);
		return (BbsDetailAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The row of the comment with that id, as the list shows it. */
	static View row(BbsNoteDetailActivity detail, long commentId) {
		BbsDetailAdapter adapter = adapter(detail);
		// Starts at 1 because position 0 holds the post itself (its view carries likeButton), and
		// the comments follow it.
		for (int i = 1; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof BbsReplayItemInfo && ((BbsReplayItemInfo) item).getId() == commentId) {
				// A fresh view with a null convertView is built, so clicks act on a row bound to
				// the adapter's current data.
				return adapter.getView(i, null, detail.findViewById(R.id.xflash_list));
			}
		}
		throw new AssertionError("no row for comment " + commentId);
	}

	/**
	 * Takes the most recent popup opened on the application, so it must be called right after the
	 * click that opened the popup.
	 */
	static void popupClick(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
	}

	@Test(timeout = 90000)
	@SuppressWarnings("unchecked")
	public void showsCommentsLikesCopiesReportsAndShares() throws Exception {
		JSONObject post = BbsHandlers.addPost(me, "me", "my post", 0);
		JSONObject other = BbsHandlers.addComment(post, 99, "eve", "first!");
		BbsNoteDetailActivity detail = open(post.getLongValue("id"));
		// getNormalCount counts comments, so 1 means the single seeded comment has loaded.
		ScreensTestSupport.waitFor(() -> adapter(detail).getNormalCount() == 1);

		// like the post, then eve's comment
		adapter(detail).getView(0, null, detail.findViewById(R.id.xflash_list)).findViewById(R.id.likeButton).performClick();
		ScreensTestSupport.waitFor(() -> ((Set<Long>) post.get("likers")).contains(me));
		// The row is rebuilt after the post like, since views are built from the adapter's current
		// state each time.
		row(detail, other.getLongValue("id")).findViewById(R.id.layout_reply_like).performClick();
		ScreensTestSupport.waitFor(() -> ((Set<Long>) other.get("likers")).contains(me));

		// copy and report eve's comment
		row(detail, other.getLongValue("id")).performClick();
		popupClick(R.id.tvCopy);
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("first!", clip.getText().toString());
		// Each popup action needs its own click on the row, because popupClick reads only the
		// latest popup.
		row(detail, other.getLongValue("id")).performClick();
		popupClick(R.id.tvReport);
		AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
		// The first reason in the list is chosen; the stored report must then carry the comment's
		// id as shareReplyId.
		shadowOf(reasons).clickOnItem(0);
		ScreensTestSupport.waitFor(() -> BbsHandlers.REPORTS.size() == 1);
		assertEquals(other.getLongValue("id"), BbsHandlers.REPORTS.get(0).getLongValue("shareReplyId"));

		// share to WeChat: the share SDK stand-in cancels, so no share credit is claimed
		detail.findViewById(R.id.activity_head_linea_settig).performClick();
		popupClick(R.id.tvShareToWeixin);
		// Nothing can be waited on when the expected outcome is that no credit is claimed, so
		// pending work is settled before the list is checked for emptiness.
		ScreensTestSupport.settle();
		assertTrue(BbsHandlers.SHARE_CREDITS.isEmpty());
	}

	@Test(timeout = 90000)
	public void deletesOwnPost() throws Exception {
		JSONObject post = BbsHandlers.addPost(me, "me", "my post", 0);
		// The call count is taken before opening, so the wait looks only at calls made after it.
		// TXQ_PL001 is the call the failed-load test makes fail to keep comments from loading.
		int calls = ScreensTestSupport.server.calls.size();
		BbsNoteDetailActivity detail = open(post.getLongValue("id"));
		ScreensTestSupport.waitFor(() -> ScreensTestSupport.server.calls.subList(calls, ScreensTestSupport.server.calls.size())
				.contains("service_iface40/servicenew.action#TXQ_PL001"));
		// Lets the comment reply finish applying before the header menu is used.
		ScreensTestSupport.settle();
		detail.findViewById(R.id.activity_head_linea_settig).performClick();
		popupClick(R.id.tvShareToDel);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_nagetivebutton).performClick();
		// A successful delete finishes the activity; the post must also be gone from the server's
		// list.
		ScreensTestSupport.waitFor(detail::isFinishing);
		assertFalse(BbsHandlers.POSTS.contains(post));
	}

	@Test(timeout = 90000)
	public void repliesToCommentAndDeletesOwnComment() throws Exception {
		JSONObject post = BbsHandlers.addPost(99, "eve", "her post", 0);
		JSONObject other = BbsHandlers.addComment(post, 99, "eve", "first!");
		JSONObject mine = BbsHandlers.addComment(post, me, "me", "second");
		BbsNoteDetailActivity detail = open(post.getLongValue("id"));
		// Comments show newest first: "second" is at position 1 and eve's "first!" is at position
		// 2, as the checks below rely on.
		ScreensTestSupport.waitFor(() -> adapter(detail).getNormalCount() == 2);

		// reply to eve's comment: the input bar turns to her, the reply lands under her floor
		row(detail, other.getLongValue("id")).performClick();
		popupClick(R.id.tvReply);
		// Advances the main looper by 100 ms so delayed UI work after the popup click runs before
		// the hint is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		EditText edit = detail.findViewById(R.id.bbs_note_post_edit);
		// In reply mode, the hint is the reply text followed by the target user's name.
		assertEquals("回复eve", edit.getHint().toString());
		edit.setText("thanks");
		detail.findViewById(R.id.btnSendContent).performClick();
		// A reply to a comment is stored in that comment's "subs" array, from me and addressed to
		// eve (99).
		ScreensTestSupport.waitFor(() -> other.getJSONArray("subs").size() == 1);
		assertEquals(me, other.getJSONArray("subs").getJSONObject(0).getLongValue("userId"));
		assertEquals(99, other.getJSONArray("subs").getJSONObject(0).getLongValue("toUserId"));
		// Eve's comment is still at position 2, and its reply sub-list must now hold the sent
		// text.
		ScreensTestSupport.waitFor(() -> ((BbsReplayItemInfo) adapter(detail).getItem(2)).getReplySub().getRows().size() == 1);
		assertEquals(other.getLongValue("id"), ((BbsReplayItemInfo) adapter(detail).getItem(2)).getId());
		assertEquals("thanks", ((BbsReplayItemInfo) adapter(detail).getItem(2)).getReplySub().getRows().get(0).getContent());

		// delete my own comment
		row(detail, mine.getLongValue("id")).performClick();
		popupClick(R.id.tvDelete);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_nagetivebutton).performClick();
		// After the delete, both the adapter and the server's comment list drop to one, leaving
		// eve's comment at position 1.
		ScreensTestSupport.waitFor(() -> adapter(detail).getNormalCount() == 1);
		assertEquals(1, ((List<?>) post.get("comments")).size());
		assertEquals(other.getLongValue("id"), ((BbsReplayItemInfo) adapter(detail).getItem(1)).getId());
	}

	/** Deleting a comment after a second page was loaded keeps the comments of both pages. */
	@Test(timeout = 90000)
	public void deletingACommentKeepsEarlierPages() throws Exception {
		JSONObject post = BbsHandlers.addPost(99, "eve", "her post", 0);
		JSONObject mine = BbsHandlers.addComment(post, me, "me", "mine");
		// Together with mine, this makes 12 comments. The first page shows 10, so mine, the
		// oldest, only appears on the second page.
		for (int i = 0; i < 11; i++) {
			BbsHandlers.addComment(post, 99, "eve", "comment " + i);
		}
		BbsNoteDetailActivity detail = open(post.getLongValue("id"));
		ScreensTestSupport.waitFor(() -> adapter(detail).getNormalCount() == 10);
		// the footer's "more" loads the second page, which holds my (oldest) comment
		ListView list = detail.findViewById(R.id.xflash_list);
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		((ViewGroup) rows.getView(rows.getCount() - 1, null, list)).getChildAt(1).performClick();
		ScreensTestSupport.waitFor(() -> adapter(detail).getNormalCount() == 12);

		row(detail, mine.getLongValue("id")).performClick();
		popupClick(R.id.tvDelete);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_nagetivebutton).performClick();
		// Waits for the server side first, then settles so the adapter refresh has run. 12 loaded
		// minus 1 deleted must leave 11, not just the first page.
		ScreensTestSupport.waitFor(() -> ((List<?>) post.get("comments")).size() == 11);
		ScreensTestSupport.settle();
		assertEquals(11, adapter(detail).getNormalCount());
	}

	/** The first comment, sent after the comments failed to load, shows in the list. */
	@Test(timeout = 90000)
	public void firstCommentAfterAFailedLoadShows() throws Exception {
		JSONObject post = BbsHandlers.addPost(99, "eve", "her post", 0);
		int calls = ScreensTestSupport.server.calls.size();
		// Makes the comment-list call fail with code 1, so the page opens with no comments loaded.
		CampusServer.register("TXQ_PL001", request -> Reply.fail(1, "busy"));
		BbsNoteDetailActivity detail;
		try {
			detail = open(post.getLongValue("id"));
			ScreensTestSupport.waitFor(() -> ScreensTestSupport.server.calls.subList(calls, ScreensTestSupport.server.calls.size())
					.contains("service_iface40/servicenew.action#TXQ_PL001"));
			ScreensTestSupport.settle();
		} finally {
			// The normal handlers are re-registered in finally, so the send below and later tests
			// get working replies even if opening fails.
			new BbsHandlers().register(ScreensTestSupport.server);
		}
		((EditText) detail.findViewById(R.id.bbs_note_post_edit)).setText("first");
		detail.findViewById(R.id.btnSendContent).performClick();
		// The new comment must appear at position 1 even though the earlier load failed.
		ScreensTestSupport.waitFor(() -> adapter(detail).getNormalCount() == 1);
		assertEquals("first", ((BbsReplayItemInfo) adapter(detail).getItem(1)).getContent());
	}

	@Test
	public void authorProfileShowsItsAuthor() {
		BbsAuthorInfo author = new BbsAuthorInfo();
		author.setName("eve");
		// The time is given as a millisecond string.
		author.setTime("1700000000000");
		AuthorProfileView view = new AuthorProfileView(RuntimeEnvironment.getApplication()).bindAuthor(author);
		assertEquals("eve", ((TextView) view.findViewById(R.id.bbs_note_author)).getText().toString());
	}

	@Test
	public void noteContentShowsItsTextWithEmoji() {
		BbsInfoResult note = new BbsInfoResult();
		// The bracketed token is expected to render as exactly one ImageSpan in the content text.
		note.setContent("hi[f001]!");
		note.setReply(2L);
		NoteContentView view = new NoteContentView(RuntimeEnvironment.getApplication()).bind(note);
		Spanned text = (Spanned) ((TextView) view.findViewById(R.id.bbs_reply_container)).getText();
		assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
	}

	/** A post whose photos field is blank still shows its text. */
	@Test
	public void noteContentWithBlankPhotosShowsItsText() {
		BbsInfoResult note = new BbsInfoResult();
		note.setContent("hi");
		// A photos value of only a space must not stop the text from being shown.
		note.setPhotos(" ");
		NoteContentView view = new NoteContentView(RuntimeEnvironment.getApplication()).bind(note);
		assertEquals("hi", ((TextView) view.findViewById(R.id.bbs_reply_container)).getText().toString());
	}
}
