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

/** The forum tab's school list: only the posts seen by the school, and a like from the list. */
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
		BbsHandlers.addPost(7, "ann", "public post", 0);
		BbsHandlers.addPost(7, "ann", "school post", -1);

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
		assertTrue(((Set<?>) BbsHandlers.POSTS.get(1).get("likers")).contains(user.getLongValue("id")));
	}
}
