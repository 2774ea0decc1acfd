/*
 * Runs group chat screens against the stub IM node. Each case signs in, creates a group on the
 * node, stores it locally and opens ChatGroupOnlineActivity with the stored group in its intent.
 * Messages are pushed from the node to the user and found by text in the chat list adapter, while
 * outgoing text is checked among the node's received messages. Other cases cover paging in older
 * messages with a member's picture, a location message with plain text, a rename notice and the
 * camera output URI.
 */
package com.belvaza.im.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.common.view.XListView;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.transform.ImConstants;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.drarara.mobile.ncp.im.entities.ChatMessageInfo;

import net.drarara.campus.im.message.impl.GroupChatMessage;
import net.drarara.campus.im.message.impl.GroupMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.bbs.ChatGroupDao;
import app.bbs.ChatMessageDao;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Group chat: a text goes to the group on the node and a member's message shows up; older messages
 * show the picture of a member who is no friend (TY_001).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupOnlineTest {

	@Before
	public void setUp() throws Exception {
		ImTestSupport.startServer();
	}

	/**
	 * True when any ChatMessageInfo item has exactly this text; other adapter items are ignored.
	 */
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

	/** Signs in as me and stores group gid of me and a new user other, who is returned. */
	private static JSONObject group(JSONObject[] user, String me, String other, String gid, String name) throws Exception {
		ImTestSupport.connect(user, me);
		JSONObject member = ScreensTestSupport.server.users.add(other, "x");
		ImTestSupport.node().createGroup(gid, name, user[0], member);
		// Stores the group locally so that open can read it from ChatGroupDao.
		ImTestSupport.loadGroups(gid);
		return member;
	}

	/** The chat screen of stored group gid, set up. */
	private static ActivityController<ChatGroupOnlineActivity> open(String gid) {
		// The group extra is read from the local store, so it is only filled once loadGroups has
		// run for that gid.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatGroupOnlineActivity.class);
		intent.putExtra(ImConstants.groupInfoKey, new ChatGroupDao().getGroup(gid));
		return Robolectric.buildActivity(ChatGroupOnlineActivity.class, intent).setup();
	}

	@Test
	public void sendsAndReceivesInGroup() throws Exception {
		JSONObject[] user = new JSONObject[1];
		JSONObject member = group(user, "13900000041", "13900000042", "g-41", "球队");
		ChatGroupOnlineActivity screen = open("g-41").get();
		((EditText) screen.findViewById(R.id.bbs_note_post_edit)).setText("训练改到周六");
		screen.findViewById(R.id.btnSendContent).performClick();
		// The send is checked on the node, by gid and text, not in the screen's list.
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
		// Delivered to the signed-in user's id, so it reaches the open screen.
		ImTestSupport.node().send(user[0].getLongValue("id"), incoming);
		ListView list = screen.findViewById(R.id.lvChat);
		ScreensTestSupport.waitFor(() -> shows(list, "收到"));
	}

	/**
	 * Returns the adapter's own item, so callers can compare by identity to find its position.
	 */
	private static ChatMessageInfo find(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof ChatMessageInfo && text.equals(((ChatMessageInfo) item).getMessage())) {
				return (ChatMessageInfo) item;
			}
		}
		return null;
	}

	/**
	 * Counts server calls whose name ends in #TY_001. The count may include calls made before this
	 * screen opened, hence the baseline taken first.
	 */
	private static long pictureCalls() {
		return ScreensTestSupport.server.calls.stream().filter(c -> c.endsWith("#TY_001")).count();
	}

	@Test
	public void olderMessagesShowMembersPicture() throws Exception {
		JSONObject[] user = new JSONObject[1];
		ImTestSupport.connect(user, "13700000011");
		long me = user[0].getLongValue("id");
		JSONObject member = ScreensTestSupport.server.users.add("13700000012", "x");
		// The member's picture URL, which the oldest message must later show as its icon.
		member.put("customPic", "http://127.0.0.1/pics/12.jpg");
		ImTestSupport.node().createGroup("g-71", "读书会", user[0], member);
		ImTestSupport.loadGroups("g-71");
		// 16 messages: the screen shows the newest 15, a pull loads the first
		for (int i = 0; i < 16; i++) {
			GroupChatMessage incoming = new GroupChatMessage();
			incoming.setGid("g-71");
			incoming.setFrom(member.getString("id"));
			incoming.setFromName(member.getString("name"));
			incoming.setTo(String.valueOf(me));
			incoming.setMsgId("m-71-" + i);
			incoming.setMessage("第" + i + "条");
			// Send times grow with i, so message 15 is the newest and message 0 the oldest, which
			// is the one left for the pull to load.
			incoming.setSendTime(System.currentTimeMillis() + i);
			ImTestSupport.node().send(me, incoming);
		}
		ChatMessageDao messages = new ChatMessageDao();
		// Waits until all 16 are stored; the limit of 20 is above 16, so the query can return them
		// all.
		ScreensTestSupport.waitFor(() -> messages.getGroupMessages("g-71", me, Long.MAX_VALUE, 20).size() == 16);

		long before = pictureCalls();
		ActivityController<ChatGroupOnlineActivity> controller = open("g-71");
		XListView list = controller.get().findViewById(R.id.lvChat);
		ScreensTestSupport.waitFor(() -> find(list, "第15条") != null);
		// each of the newest 15 asks for the sender's picture; wait until every answer is back
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Done means at least 15 new picture calls plus an idle AsyncTask pool with an empty
		// queue, so no answer is still in flight.
		ScreensTestSupport.waitFor(() -> pictureCalls() >= before + 15 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		// Queued main-looper work then runs, delivering those answers before the pull starts.
		shadowOf(Looper.getMainLooper()).idle();

		// The pull loads older messages, which brings in message 0.
		list.startRefresh();
		ScreensTestSupport.waitFor(() -> find(list, "第0条") != null);
		assertEquals("http://127.0.0.1/pics/12.jpg", find(list, "第0条").getIcon());
		// the picture is still loading: ending the screen ends its picture loads, which would
		// otherwise set the picture into a row of this test's window while a later test starts
		controller.pause().stop().destroy();
	}

	/** A location message (type 103) whose text is no "x_y" pair shows its text instead of crashing the row. */
	@Test
	public void locationWithoutNumbersShowsItsText() throws Exception {
		JSONObject[] user = new JSONObject[1];
		JSONObject member = group(user, "13700000021", "13700000022", "g-72", "车队");
		ChatGroupOnlineActivity screen = open("g-72").get();
		GroupChatMessage incoming = new GroupChatMessage();
		incoming.setGid("g-72");
		incoming.setFrom(member.getString("id"));
		incoming.setFromName(member.getString("name"));
		incoming.setMsgId("m-72");
		// Type 103 with text that is not an x_y pair.
		incoming.setType(103);
		incoming.setMessage("操场");
		incoming.setSendTime(System.currentTimeMillis());
		ImTestSupport.node().send(user[0].getLongValue("id"), incoming);
		ListView list = screen.findViewById(R.id.lvChat);
		ScreensTestSupport.waitFor(() -> find(list, "操场") != null);
		int at = 0;
		// Finds the row position by identity; the loop ends because the wait above proved the item
		// is present.
		while (list.getAdapter().getItem(at) != find(list, "操场")) {
			at++;
		}
		// Inflates the row so its message view can be checked.
		View row = list.getAdapter().getView(at, null, list);
		assertEquals("操场", ((TextView) row.findViewById(R.id.tvMessage)).getText().toString());
	}

	/** A member renames the group (operation 5): the open chat shows the rename, not a member leaving. */
	@Test
	public void renameByMemberShowsNewName() throws Exception {
		JSONObject[] user = new JSONObject[1];
		JSONObject member = group(user, "13700000031", "13700000032", "g-73", "合唱团");
		ChatGroupOnlineActivity screen = open("g-73").get();
		GroupMessage rename = new GroupMessage();
		// An update message that carries the new group name.
		rename.setType(GroupMessage.TYPE_UPDATE);
		rename.setGid("g-73");
		rename.setGname("合唱队");
		rename.setFromName(member.getString("name"));
		rename.setMsgId("m-73");
		ImTestSupport.node().send(user[0].getLongValue("id"), rename);
		ListView list = screen.findViewById(R.id.lvChat);
		// The expected notice is the member's name, a fixed phrase and the new name.
		ScreensTestSupport.waitFor(() -> shows(list, member.getString("name") + " 将群名称修改为 合唱队"));
	}

	@Test
	public void cameraGetsContentUri() throws Exception {
		JSONObject[] user = new JSONObject[1];
		group(user, "13900000043", "13900000044", "g-43", "摄影");
		ChatGroupOnlineActivity screen = open("g-43").get();
		// Opens the picture choices; item 1 of the dialog starts the camera.
		screen.findViewById(R.id.bottom_pic_onclick).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The capture target passed in EXTRA_OUTPUT must be a content URI.
		assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
	}
}
