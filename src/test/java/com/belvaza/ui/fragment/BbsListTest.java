package com.belvaza.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.bbswidget.BbsListItemView;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.BbsInfoResult;
import com.belvaza.stub.server.BbsHandlers;
import com.belvaza.ui.activity.IndexActivity;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.belvaza.ui.activity.bbs.BbsListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

/** The forum list (all / school / hot) from the home screen's forum tab, and a like from the list. */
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

	/** A list of the given type, added to the home screen as the forum tab adds its school list. */
	private static FragmentBbsListItem open(IndexActivity index, FragmentBbsListItem.Bbs_Type type) {
		FragmentBbsListItem list = new FragmentBbsListItem(type);
		index.getSupportFragmentManager().beginTransaction().add(list, type.name()).commitNow();
		return list;
	}

	@Test
	public void listsPostsByTypeAndLikes() throws Exception {
		BbsHandlers.addPost(7, "ann", "public post", 0);
		BbsHandlers.addPost(7, "ann", "school post", -1);
		JSONObject liked = BbsHandlers.addPost(8, "bob", "liked post", 0);
		@SuppressWarnings("unchecked")
		Set<Long> likers = (Set<Long>) liked.get("likers");
		likers.add(7L);

		IndexActivity index = forumTab();
		ScreensTestSupport.waitFor(() -> shown(index, "school") != null);
		FragmentBbsListItem school = shown(index, "school");
		ScreensTestSupport.waitFor(() -> adapterOf(school).getCount() == 1);
		assertEquals("school post", adapterOf(school).getItems().get(0).getContent());

		FragmentBbsListItem all = open(index, FragmentBbsListItem.Bbs_Type.ALL);
		ScreensTestSupport.waitFor(() -> adapterOf(all).getCount() == 3);
		assertEquals("liked post", adapterOf(all).getItems().get(0).getContent());
		FragmentBbsListItem hot = open(index, FragmentBbsListItem.Bbs_Type.HOT);
		ScreensTestSupport.waitFor(() -> adapterOf(hot).getCount() == 3);
		assertEquals("liked post", adapterOf(hot).getItems().get(0).getContent());

		// like the school post from its row
		BbsInfoResult post = adapterOf(school).getItems().get(0);
		View row = adapterOf(school).getView(0, null, (ViewGroup) school.getView());
		BbsListItemView item = (BbsListItemView) row;
		item.findViewById(R.id.likeButton).performClick();
		ScreensTestSupport.waitFor(() -> post.getLikeList().getIsLike());
		assertEquals(1, post.getLikeList().getTotalCount());
		assertTrue(((Set<?>) BbsHandlers.POSTS.get(1).get("likers")).contains(user.getLongValue("id")));
	}
}
