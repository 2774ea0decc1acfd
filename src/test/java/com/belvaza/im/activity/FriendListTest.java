package com.belvaza.im.activity;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.my.FriendInfo;
import com.belvaza.stub.server.ImHandlers;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.belvaza.ui.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The friend list syncs the user's friends (WD_HY001); the search finds users by name (WD_HY002). */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

	@Before
	public void setUp() throws Exception {
		ImTestSupport.startServer();
	}

	private static boolean lists(ListView list, long id) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof FriendInfo && ((FriendInfo) item).getId() == id) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void listsFriendsAndFindsUsers() throws Exception {
		JSONObject me = ScreensTestSupport.loginAs("13900000061");
		JSONObject friend = ScreensTestSupport.server.users.add("13900000062", "x");
		ImHandlers.befriend(me, friend);
		JSONObject stranger = ScreensTestSupport.server.users.add("13900000063", "x");
		stranger.put("name", "王小明");

		FriendListActivity list = Robolectric.buildActivity(FriendListActivity.class).setup().get();
		ListView friends = list.findViewById(R.id.xListView1);
		ScreensTestSupport.waitFor(() -> lists(friends, friend.getLongValue("id")));

		FriendSearchActivity search = Robolectric.buildActivity(FriendSearchActivity.class).setup().get();
		((SearchView) search.findViewById(R.id.searchView1)).getTxtSearchKey().setText("小明");
		search.findViewById(R.id.btn_find).performClick();
		ListView found = search.findViewById(R.id.listView);
		ScreensTestSupport.waitFor(() -> lists(found, stranger.getLongValue("id")));
	}
}
