package com.belvaza.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.common.view.XListView;
import com.belvaza.bbswidget.BbsListItemView;
import com.belvaza.emoji.EmojiCache;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.BbsInfoResult;
import com.belvaza.stub.server.BbsHandlers;
import com.belvaza.ui.activity.IndexActivity;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.belvaza.ui.activity.bbs.BbsListAdapter;
import com.belvaza.ui.activity.bbs.BbsPostNoteActivity;
import com.belvaza.ui.widget.ellipsizeTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;

/** The forum tab's school list: the posts of the user's school, a like from the list, a note sent through the publish queue. */
@RunWith(RobolectricTestRunner.class)
public class BbsListTest {

	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		ScreensTestSupport.startServer();
		user = ScreensTestSupport.loginAs("13800000601");
		BbsHandlers.POSTS.clear();
	}

	private static IndexActivity forumTab() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class);
		intent.putExtra(IndexActivity.ARG_TAB_INDEX, 1);
		return Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
	}

	private static BbsListAdapter adapterOf(FragmentBbsListItem list) {
		return (BbsListAdapter) ((android.widget.HeaderViewListAdapter) ((android.widget.ListView) list.getView()
				.findViewById(R.id.xflash_list)).getAdapter()).getWrappedAdapter();
	}

	private static FragmentBbsListItem shown(IndexActivity index, String type) {
		for (Fragment f : index.getSupportFragmentManager().getFragments()) {
			for (Fragment child : f.getChildFragmentManager().getFragments()) {
				if (child instanceof FragmentBbsListItem && type.equals(((FragmentBbsListItem) child).getBbsType())) {
					return (FragmentBbsListItem) child;
				}
			}
			if (f instanceof FragmentBbsListItem && type.equals(((FragmentBbsListItem) f).getBbsType())) {
				return (FragmentBbsListItem) f;
			}
		}
		return null;
	}

	@Test
	public void listsSchoolPostsAndLikes() throws Exception {
		JSONObject mate = ScreensTestSupport.server.users.add("13800000611", "pw").fluentPut("customId", user.getLongValue("customId"));
		JSONObject other = ScreensTestSupport.server.users.add("13800000612", "pw");
		// the school list holds the posts of the user's school, whatever their scope
		JSONObject mine = BbsHandlers.addPost(mate.getLongValue("id"), "ann", "school post", 0);
		BbsHandlers.addPost(other.getLongValue("id"), "bob", "other school post", -1);

		IndexActivity index = forumTab();
		ScreensTestSupport.waitFor(() -> shown(index, "school") != null);
		FragmentBbsListItem school = shown(index, "school");
		ScreensTestSupport.waitFor(() -> adapterOf(school).getCount() == 1);
		assertEquals("school post", adapterOf(school).getItems().get(0).getContent());

		// like the school post from its row
		BbsInfoResult post = adapterOf(school).getItems().get(0);
		View row = adapterOf(school).getView(0, null, (ViewGroup) school.getView());
		BbsListItemView item = (BbsListItemView) row;
		item.findViewById(R.id.likeButton).performClick();
		ScreensTestSupport.waitFor(() -> post.getLikeList().getIsLike());
		assertEquals(1, post.getLikeList().getTotalCount());
		assertTrue(((Set<?>) mine.get("likers")).contains(user.getLongValue("id")));
	}

	/** A note sent through the publish queue takes its placeholder's place in the list (once). */
	@Test
	public void queuedNoteReplacesItsPlaceholder() throws Exception {
		IndexActivity index = forumTab();
		ScreensTestSupport.waitFor(() -> shown(index, "school") != null && ScreensTestSupport.server.calls.stream().anyMatch(c -> c.endsWith("#TXQ_SY002")));
		ScreensTestSupport.settle();
		FragmentBbsListItem school = shown(index, "school");
		BbsPostNoteActivity note = Robolectric.buildActivity(BbsPostNoteActivity.class, BbsPostNoteActivity.newIntent(true)).setup().get();
		((EditText) note.findViewById(R.id.bbs_note_post_edit)).setText("queued note");
		note.findViewById(R.id.activity_head_linea_settig).performClick();

		ScreensTestSupport.waitFor(() -> !BbsHandlers.POSTS.isEmpty() && adapterOf(school).getCount() == 1
				&& adapterOf(school).getItems().get(0).getId() == BbsHandlers.POSTS.get(0).getLongValue("id"));
		assertEquals("queued note", adapterOf(school).getItems().get(0).getContent());
	}

	/** The list takes its post updates only from this app: its receiver is registered not exported. */
	@Test
	public void listReceiverTakesOnlyThisAppsBroadcasts() throws Exception {
		IndexActivity index = forumTab();
		ScreensTestSupport.waitFor(() -> shown(index, "school") != null);
		ScreensTestSupport.assertReceiverNotExported(FragmentBbsListItem.ACTION_UPDATE_ASYNC_BBS);
	}

	/** The forum screen rebuilt by the system (a rotation) shows the school list again and reloads it. */
	@Test
	public void schoolListComesBackWhenTheScreenIsRebuilt() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class);
		intent.putExtra(IndexActivity.ARG_TAB_INDEX, 1);
		ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class, intent).setup();
		ScreensTestSupport.waitFor(() -> shown(controller.get(), "school") != null);
		ScreensTestSupport.settle();

		int calls = ScreensTestSupport.server.calls.size();
		controller.recreate();
		ScreensTestSupport.waitFor(() -> shown(controller.get(), "school") != null && ScreensTestSupport.server.calls
				.subList(calls, ScreensTestSupport.server.calls.size()).contains("service_iface40/servicenew.action#TXQ_SY002"));
	}

	/** A refresh that finds no posts left (the last one deleted by its author) empties the list. */
	@Test
	public void refreshWithNoPostsLeftEmptiesTheList() throws Exception {
		JSONObject mate = ScreensTestSupport.server.users.add("13800000615", "pw").fluentPut("customId", user.getLongValue("customId"));
		BbsHandlers.addPost(mate.getLongValue("id"), "ann", "school post", 0);
		IndexActivity index = forumTab();
		ScreensTestSupport.waitFor(() -> shown(index, "school") != null);
		FragmentBbsListItem school = shown(index, "school");
		ScreensTestSupport.waitFor(() -> adapterOf(school).getCount() == 1);
		ScreensTestSupport.settle();

		BbsHandlers.POSTS.clear();
		XListView list = school.getView().findViewById(R.id.xflash_list);
		list.startRefresh();
		ScreensTestSupport.waitFor(() -> !list.isRefreshing());
		assertEquals(0, adapterOf(school).getCount());
	}

	/** The same post in a wide and then a narrow view: the narrow one lays it out by its own width. */
	@Test
	public void sameTextIsLaidOutByEachViewsWidth() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		activity.setContentView(column);
		String text = "sports day on the east field";
		for (int width : new int[] {4000, 300}) {
			ellipsizeTextView view = new ellipsizeTextView(activity);
			view.setMaxLines(2);
			view.setText(text);
			column.addView(view, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
			shadowOf(Looper.getMainLooper()).idle();
			view.draw(new Canvas());
		}
		assertEquals(300, EmojiCache.getLayout(text).getWidth());
	}

	/** A view that allows two lines, its text laid out and drawn once. */
	private static ellipsizeTextView drawnInTwoLines(String text) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ellipsizeTextView view = new ellipsizeTextView(activity);
		view.setMaxLines(2);
		view.setText(text);
		activity.setContentView(view, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
		shadowOf(Looper.getMainLooper()).idle();
		view.draw(new Canvas());
		return view;
	}

	/** A post of three lines cut to two, then given more lines, shows its whole text again. */
	@Test
	public void cutTextComesBackWhenMoreLinesAreAllowed() {
		String text = "sports day\non the east field\nthen a picnic";
		ellipsizeTextView view = drawnInTwoLines(text);
		assertTrue(view.isEllipsized());
		view.setMaxLines(1000);
		view.draw(new Canvas());
		assertEquals(text, view.getText().toString());
	}

	/** Turning truncation off on a cut post shows its whole text. */
	@Test
	public void cutTextComesBackWhenTruncationIsTurnedOff() {
		String text = "sports day\non the east field\nthen a picnic";
		ellipsizeTextView view = drawnInTwoLines(text);
		view.setEllipsizeEnabled(false);
		view.draw(new Canvas());
		assertEquals(text, view.getText().toString());
	}

	/** A post with an emoji keeps its image when its lines are laid out again. */
	@Test
	public void emojiStaysWhenTheTextIsLaidOutAgain() {
		ellipsizeTextView view = drawnInTwoLines("hi[f001]!");
		view.setMaxLines(3);
		view.draw(new Canvas());
		SpannableString text = SpannableString.valueOf(view.getText());
		assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
	}
}
