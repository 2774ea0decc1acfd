package com.belvaza.im.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.transform.ImConstants;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.drarara.mobile.ncp.im.entities.ChatMessageInfo;
import com.drarara.mobile.ncp.im.entities.UserInfo;

import net.drarara.campus.im.message.impl.ChatMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** 1:1 chat over the own chat service: send, confirmation, incoming message, send failure. */
@RunWith(RobolectricTestRunner.class)
public class ChatOnlineTest {

	/**
	 * The signed-in user's JSON from the login. open sets it and peer, and both are replaced on
	 * every call.
	 */
	private JSONObject me;
	private JSONObject peer;

	@Before
	public void setUp() throws Exception {
		ImTestSupport.startServer();
	}

	private ChatOnlineActivity open(String account) throws Exception {
		JSONObject[] user = new JSONObject[1];
		ImTestSupport.connect(user, account);
		me = user[0];
		// The peer's account is the caller's number with "9" appended, for example "13900000011"
		// becomes "139000000119". Its password is "x".
		peer = ScreensTestSupport.server.users.add(account + "9", "x");
		// The peer's numeric id and its string form both come from the same "id" field of the
		// stored user.
		UserInfo chatUser = new UserInfo(peer.getLong("id"), peer.getString("id"), peer.getString("name"), 0, "男", "",
				true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatOnlineActivity.class);
		// The cast picks the Parcelable overload of putExtra, so the screen receives the peer
		// under ImConstants.userInfoKey as a parcel.
		intent.putExtra(ImConstants.userInfoKey, (android.os.Parcelable) chatUser);
		return Robolectric.buildActivity(ChatOnlineActivity.class, intent).setup().get();
	}

	/**
	 * Walks the adapter from the end and skips items that are not ChatMessageInfo. It returns null
	 * when there are none, which is why the waits test for null before reading fields.
	 */
	private static ChatMessageInfo last(ChatOnlineActivity screen) {
		ListAdapter adapter = ((android.widget.ListView) screen.findViewById(R.id.lvChat)).getAdapter();
		for (int i = adapter.getCount() - 1; i >= 0; i--) {
			if (adapter.getItem(i) instanceof ChatMessageInfo) {
				return (ChatMessageInfo) adapter.getItem(i);
			}
		}
		return null;
	}

	private static void send(ChatOnlineActivity screen, String text) {
		((EditText) screen.findViewById(R.id.bbs_note_post_edit)).setText(text);
		screen.findViewById(R.id.btnSendContent).performClick();
	}

	@Test
	public void sendsTextAndReceivesAnswer() throws Exception {
		ChatOnlineActivity screen = open("13900000011");
		send(screen, "你好");
		// Polls until the node holds a ChatMessage with the same text whose "to" is the peer's id
		// string.
		ScreensTestSupport.waitFor(() -> ImTestSupport.node().received.stream().anyMatch(m -> m instanceof ChatMessage
				&& "你好".equals(((ChatMessage) m).getMessage()) && peer.getString("id").equals(((ChatMessage) m).getTo())));
		// A status of 1 on the newest message is what this test takes as the node's confirmation
		// of the send.
		ScreensTestSupport.waitFor(() -> last(screen) != null && last(screen).getStatusCall() == 1);

		// The node pushes a chat from the peer's id to the user's id, which the screen should
		// append as a new last message.
		ImTestSupport.node().chat(peer.getLongValue("id"), me.getLongValue("id"), "收到");
		ScreensTestSupport.waitFor(() -> "收到".equals(last(screen).getMessage()));
		assertEquals(peer.getString("id"), last(screen).getFrom());
	}

	@Test
	public void sendFailsWhenNodeIsGone() throws Exception {
		ChatOnlineActivity screen = open("13900000012");
		// The node drops the user's binding. The sleep gives the service time to notice before the
		// send.
		ImTestSupport.node().disconnect(me.getLongValue("id"));
		Thread.sleep(300);
		send(screen, "在吗");
		// The failed message still appears in the list, and its status turns to -1.
		ScreensTestSupport.waitFor(() -> last(screen) != null && "在吗".equals(last(screen).getMessage())
				&& last(screen).getStatusCall() == -1);
		// the send's 25-second timeout would post into the tests that run after; an interrupt ends it
		Thread timeout = ReflectionHelpers.getField(screen, "sendTimeoutThread");
		timeout.interrupt();
		timeout.join();
	}

	@Test
	public void sendsOverMobileData() throws Exception {
		ChatOnlineActivity screen = open("13900000013");
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// startServer made Wi-Fi the active network. This marks Wi-Fi disconnected and makes
		// mobile data the active network instead.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		send(screen, "路上");
		// Only the text is matched, because the point here is that the send still goes out when
		// Wi-Fi is down.
		ScreensTestSupport.waitFor(() -> ImTestSupport.node().received.stream().anyMatch(m -> m instanceof ChatMessage
				&& "路上".equals(((ChatMessage) m).getMessage())));
	}
}
