package com.belvaza.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.activity.ImTestSupport;
import com.belvaza.stub.server.ImHandlers;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.drarara.mobile.ncp.im.entities.MessageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bbs.FriendDao;
import app.chat.task.SyncFriendsTask;

/** The message tab lists a friend's conversation with its unread count when messages come in. */
@RunWith(RobolectricTestRunner.class)
public class FragmentChatTest {

	@Before
	public void setUp() throws Exception {
		ImTestSupport.startServer();
	}

	@Test
	public void incomingMessageShowsWithUnreadCount() throws Exception {
		JSONObject[] user = new JSONObject[1];
		ImTestSupport.connect(user, "13900000091");
		JSONObject peer = ScreensTestSupport.server.users.add("13900000092", "x");
		ImHandlers.befriend(user[0], peer);
		new SyncFriendsTask().execute();
		ScreensTestSupport.waitFor(() -> new FriendDao().getFriend(peer.getLongValue("id"), user[0].getLongValue("id")) != null);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentChat tab = new FragmentChat();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

		ImTestSupport.node().chat(peer.getLongValue("id"), user[0].getLongValue("id"), "晚上好");
		ImTestSupport.node().chat(peer.getLongValue("id"), user[0].getLongValue("id"), "在吗");
		ListView list = tab.getView().findViewById(R.id.fragment_listview);
		ScreensTestSupport.waitFor(() -> {
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				Object item = adapter.getItem(i);
				if (item instanceof MessageInfo && peer.getString("id").equals(((MessageInfo) item).getUserId())) {
					return ((MessageInfo) item).getCount() == 2;
				}
			}
			return false;
		});
	}
}
