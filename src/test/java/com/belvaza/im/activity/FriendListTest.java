package com.belvaza.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.imnew.activity.WXFriendListActivity;
import com.belvaza.imnew.model.ContactProfile;
import com.belvaza.imnew.model.FriendshipManager;
import com.belvaza.rest.entities.my.FriendInfo;
import com.belvaza.ui.activity.IndexActivity;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.belvaza.ui.widget.SearchView;
import com.belvaza.ui.widget.TitleView;
import com.tencent.ImStore;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** My tab's friends: the IM friends, and from there the search for users by name (WD_HY002). */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

	@Before
	public void setUp() throws Exception {
		ImTestSupport.startServer();
		ImStore.reset();
		FriendshipManager.getInstance().reset();
	}

	@After
	public void tearDown() {
		ImStore.reset();
	}

	/** The signed-in IM user asks the other to be friends. */
	private static void ask(JSONObject other) throws Exception {
		TIMAddFriendRequest request = new TIMAddFriendRequest();
		request.setIdentifier(other.getString("id"));
		// A one-element array lets the anonymous callback set the flag, because a captured local
		// must stay effectively final.
		boolean[] answered = new boolean[1];
		TIMFriendshipManager.getInstance().addFriend(Collections.singletonList(request), new TIMValueCallBack<List<TIMFriendResult>>() {
			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess(List<TIMFriendResult> results) {
				// onError stays empty, so a failed request never sets the flag, and the wait below
				// does not end on a success.
				answered[0] = true;
			}
		});
		ScreensTestSupport.waitFor(() -> answered[0]);
	}

	/**
	 * True when any item is a FriendInfo or a ContactProfile with that name. && binds tighter than
	 * ||, so each type test is paired with its own name check.
	 */
	private static boolean lists(ListView list, String name) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof FriendInfo && name.equals(((FriendInfo) item).getFriendName())
					|| item instanceof ContactProfile && name.equals(((ContactProfile) item).getName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void listsFriendsAndFindsUsers() throws Exception {
		// The user is only registered on the campus server here. The IM login for this account
		// happens later, at the second connectIm.
		JSONObject me = ScreensTestSupport.server.users.add("13900000061", "Abc123456x");
		// The friend signs in first and asks the user. The user then signs in and asks back, so
		// the request exists in both directions.
		JSONObject friend = ImTestSupport.connectIm("13900000062");
		ask(me);
		ImTestSupport.connectIm("13900000061");
		ask(friend);
		// The stranger is never asked, so they stay out of the friend list. Their name is set
		// directly on the stored JSON so that the search for "小明" has a match.
		JSONObject stranger = ScreensTestSupport.server.users.add("13900000063", "x");
		stranger.put("name", "王小明");

		// Tab index 4 is the one that holds the my_friends entry tapped below.
		Intent tab = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra(IndexActivity.ARG_TAB_INDEX, 4);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, tab).setup().get();
		index.findViewById(R.id.my_friends).performClick();
		WXFriendListActivity list = Robolectric.buildActivity(WXFriendListActivity.class, ScreensTestSupport.nextStarted(index)).setup().get();
		ListView friends = list.findViewById(R.id.xListView1);
		// Exactly one row: the friend. Neither the user nor the stranger is listed.
		assertEquals(1, friends.getAdapter().getCount());
		// The row is matched on the friend's id string, which is what the list shows as the name
		// here.
		assertTrue(lists(friends, friend.getString("id")));

		((TitleView) list.findViewById(R.id.tv_titleView)).getRightTextView().performClick();
		// The title's right text opens the search screen. The key "小明" is a part of the stranger's
		// full name.
		FriendSearchActivity search = Robolectric.buildActivity(FriendSearchActivity.class, ScreensTestSupport.nextStarted(list)).setup().get();
		((SearchView) search.findViewById(R.id.searchView1)).getTxtSearchKey().setText("小明");
		search.findViewById(R.id.btn_find).performClick();
		ListView found = search.findViewById(R.id.listView);
		// The results arrive asynchronously, so the test polls rather than asserting at once.
		ScreensTestSupport.waitFor(() -> lists(found, "王小明"));
	}
}
