package com.belvaza.im.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.transform.ImConstants;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.drarara.mobile.ncp.im.entities.ChatMessageInfo;

import net.drarara.campus.im.message.impl.GroupChatMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bbs.ChatGroupDao;

/** Group chat: a text goes to the group on the node and a member's message shows up. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupOnlineTest {

	@Before
	public void setUp() throws Exception {
		ImTestSupport.startServer();
	}

	private static boolean shows(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof ChatMessageInfo && text.equals(((ChatMessageInfo) item).getMessage())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void sendsAndReceivesInGroup() throws Exception {
		JSONObject[] user = new JSONObject[1];
		ImTestSupport.connect(user, "13900000041");
		JSONObject member = ScreensTestSupport.server.users.add("13900000042", "x");
		ImTestSupport.node().createGroup("g-41", "球队", user[0], member);
		ImTestSupport.loadGroups("g-41");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatGroupOnlineActivity.class);
		intent.putExtra(ImConstants.groupInfoKey, new ChatGroupDao().getGroup("g-41"));
		ChatGroupOnlineActivity screen = Robolectric.buildActivity(ChatGroupOnlineActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.bbs_note_post_edit)).setText("训练改到周六");
		screen.findViewById(R.id.btnSendContent).performClick();
		ScreensTestSupport.waitFor(() -> ImTestSupport.node().received.stream().anyMatch(m -> m instanceof GroupChatMessage
				&& "g-41".equals(((GroupChatMessage) m).getGid())
				&& "训练改到周六".equals(((GroupChatMessage) m).getMessage())));

		GroupChatMessage incoming = new GroupChatMessage();
		incoming.setGid("g-41");
		incoming.setFrom(member.getString("id"));
		incoming.setFromName(member.getString("name"));
		incoming.setMsgId("m-41");
		incoming.setMessage("收到");
		incoming.setSendTime(System.currentTimeMillis());
		ImTestSupport.node().send(user[0].getLongValue("id"), incoming);
		ListView list = screen.findViewById(R.id.lvChat);
		ScreensTestSupport.waitFor(() -> shows(list, "收到"));
	}
}
