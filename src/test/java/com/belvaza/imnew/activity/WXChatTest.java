package com.belvaza.imnew.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.activity.ImTestSupport;
import com.belvaza.imnew.model.ChatItem;
import com.belvaza.imnew.model.ChatMessage2;
import com.belvaza.ui.activity.IndexActivity;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.tencent.ImStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Tencent IM chat screen on the in-memory IM stand-in: a text typed in reaches the peer. */
@RunWith(RobolectricTestRunner.class)
public class WXChatTest {

	@Before
	public void setUp() throws Exception {
		ImTestSupport.startServer();
		ImStore.reset();
	}

	@After
	public void tearDown() {
		ImStore.reset();
	}

	@Test
	public void sentTextReachesThePeer() throws Exception {
		// The peer is only a campus user at first. The sender sends to them before they ever sign
		// in to IM.
		JSONObject peer = ScreensTestSupport.server.users.add("13900000082", "Abc123456x");
		JSONObject me = ImTestSupport.connectIm("13900000081");
		Intent intent = WXChatActivity.createIntent(RuntimeEnvironment.getApplication(), peer.getString("id"));
		WXChatActivity screen = Robolectric.buildActivity(WXChatActivity.class, intent).setup().get();

		((EditText) screen.findViewById(R.id.bbs_note_post_edit)).setText("你好");
		screen.findViewById(R.id.btnSendContent).performClick();
		ListView list = screen.findViewById(R.id.chatListView);
		ScreensTestSupport.settle();
		assertEquals(1, list.getAdapter().getCount());
		ChatMessage2 item = (ChatMessage2) list.getAdapter().getItem(0);
		assertEquals("你好", item.getContent());
		assertEquals(2, item.getStatus());

		// the peer signs in and finds the conversation with the text, unread, on the message tab's conversations
		ImTestSupport.connectIm("13900000082");
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		ListView rows = ImTestSupport.openMessageTab(home, 0).findViewById(R.id.lv_conversation);
		// The adapter counts two rows. The text and unread count are read from view 1, while the
		// key is read from item 0.
		ScreensTestSupport.waitFor(() -> rows.getAdapter().getCount() == 2
				&& "你好".equals(text(rows.getAdapter().getView(1, null, rows), R.id.tv_message)));
		assertEquals("1", text(rows.getAdapter().getView(1, null, rows), R.id.tv_unReadNumber));
		// The key of item 0 is the sender's id string, which ties the conversation to the sender.
		assertEquals(me.getString("id"), ((ChatItem) rows.getAdapter().getItem(0)).getKey());
	}

	/**
	 * Reads a TextView's text from a row view built by the adapter.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
