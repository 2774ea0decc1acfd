/*
 * Two fields, userId and peerId, carry the accounts between the setup helpers, peerRow and the
 * final DAO checks, so they must be set before those are used. The swipe test connects the user to
 * IM and befriends a peer. It opens the message tab's sub-tab 1, waits for the friend sync to
 * store the peer, has the IM node send two messages and waits for a row with count 2. It then lays
 * out the list, drags the row left and deletes the conversation. The sync test stores a friend and
 * a recent contact locally before the tab opens.
 */
package com.belvaza.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.activity.ImTestSupport;
import com.belvaza.rest.entities.my.FriendInfo;
import com.belvaza.stub.server.ImHandlers;
import com.belvaza.ui.activity.IndexActivity;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.daimajia.swipe.SwipeLayout;
import com.drarara.mobile.ncp.im.entities.MessageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bbs.FriendDao;
import app.bbs.RecentContactsDao;

/** The message tab: a friend's conversation with its unread count; deleting it from its row. */
@RunWith(RobolectricTestRunner.class)
public class FragmentChatTest {

	/**
	 * userId is the logged-in account's id; peerId is the friend's id as a string, the form
	 * MessageInfo.getUserId and RecentContactsDao use.
	 */
	private long userId;
	private String peerId;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own IM and stub server.
		ImTestSupport.startServer();
	}

	/**
	 * A friend's messages show in one row with their unread count; dragging the row to the left
	 * shows its actions, and delete removes the conversation.
	 */
	@Test
	public void incomingMessagesShowAndSwipedRowDeletes() throws Exception {
		ListView list = chatWithTwoMessages("13900000093", "13900000094");
		// The row's getCount is the unread count, so 2 means both messages arrived.
		ScreensTestSupport.waitFor(() -> peerRow(list) != null && peerRow(list).getCount() == 2);
		ScreensTestSupport.waitFor(() -> {
			// ListView creates child views only while laid out, so every poll lays it out at 480
			// by 800 until a SwipeLayout row exists.
			list.layout(0, 0, 480, 800);
			return rowView(list) != null;
		});
		SwipeLayout row = rowView(list);
		View delete = row.findViewById(R.id.delete);
		// Before the swipe, the parent of the delete action is INVISIBLE.
		assertEquals(View.INVISIBLE, ((View) delete.getParent()).getVisibility());
		// The three events drag from x=300 to x=150, a 150 px move to the left, with y going from
		// 10 to 12 over 0, 10 and 20 ms; this is enough for SwipeLayout to open the actions.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 12, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150, 12, 0));
		assertEquals(View.VISIBLE, ((View) delete.getParent()).getVisibility());
		delete.performClick();
		// After delete, the recent contact for this user and peer must be gone from the local
		// table.
		assertFalse(new RecentContactsDao().existsContact(userId, peerId, false));
	}

	/** The tab's first load shows a stored friend's chat, and the friend sync that follows keeps the friend. */
	@Test
	public void friendSyncKeepsStoredFriends() throws Exception {
		userId = ScreensTestSupport.loginAs("13900000095").getLongValue("id");
		// "990095" is the string form of the stored friend's id 990095L, so peerRow can match the
		// conversation row.
		peerId = "990095";
		FriendInfo friend = new FriendInfo();
		friend.setId(990095L);
		friend.setFriendName("老王");
		friend.setSex("男");
		friend.setFlag("add");
		new FriendDao().saveFriend(friend, userId);
		// A recent contact is inserted so that the tab shows a row for the friend even though no
		// messages exist.
		new RecentContactsDao().insertContact("", peerId, userId, false);
		ListView list = ImTestSupport.openMessageTab(Robolectric.buildActivity(IndexActivity.class).setup().get(), 1)
				.findViewById(R.id.fragment_listview);
		ScreensTestSupport.waitFor(() -> peerRow(list) != null);
		// settle lets the friend sync finish, so the assertion checks the friend after the sync
		// rather than before it.
		ScreensTestSupport.settle();
		assertNotNull(new FriendDao().getFriend(990095L, userId));
	}

	/** A friend's two messages reach the message tab; its list. */
	private ListView chatWithTwoMessages(String phone, String peerPhone) throws Exception {
		// connect fills this one-element array with the logged-in user's record.
		JSONObject[] user = new JSONObject[1];
		ImTestSupport.connect(user, phone);
		JSONObject peer = ScreensTestSupport.server.users.add(peerPhone, "x");
		userId = user[0].getLongValue("id");
		peerId = peer.getString("id");
		ImHandlers.befriend(user[0], peer);
		// the home screen's message tab on its chat sub-tab, which syncs the friends
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		View tab = ImTestSupport.openMessageTab(index, 1);
		// The messages are sent only after the sync has stored the peer locally, so they arrive
		// from a known friend.
		ScreensTestSupport.waitFor(() -> new FriendDao().getFriend(peer.getLongValue("id"), user[0].getLongValue("id")) != null);

		ImTestSupport.node().chat(peer.getLongValue("id"), user[0].getLongValue("id"), "晚上好");
		ImTestSupport.node().chat(peer.getLongValue("id"), user[0].getLongValue("id"), "在吗");
		return tab.findViewById(R.id.fragment_listview);
	}

	private MessageInfo peerRow(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The null check in the loop condition returns null until an adapter is set, so waitFor
		// can poll this before the list loads.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof MessageInfo && peerId.equals(((MessageInfo) item).getUserId())) {
				return (MessageInfo) item;
			}
		}
		return null;
	}

	/**
	 * The first child that is a SwipeLayout is returned, and children of other types are skipped;
	 * null means no row has been laid out yet.
	 */
	private static SwipeLayout rowView(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof SwipeLayout) {
				return (SwipeLayout) list.getChildAt(i);
			}
		}
		return null;
	}
}
