/*
 * Creates chat groups through CgroupCreateActivity against the stub IM node. Friends are added on
 * the server and synced into the local store, friend rows are tapped, and the create button is
 * pressed. The node's groups are then searched by admin id. Cases cover two picked friends,
 * creation over a mobile-only link, and a successful create that sends no send-failure broadcast.
 */
package com.belvaza.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.common.ui.dialog.UIUtil;
import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.ImHandlers;
import com.belvaza.stub.server.ImNode;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.drarara.mobile.ncp.im.ChatUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import app.bbs.ChatGroupDao;
import app.bbs.FriendDao;
import app.chat.task.SyncFriendsTask;

/** Friends are synced (WD_HY001), two are picked and a group is created on the IM node. */
@RunWith(RobolectricTestRunner.class)
public class CgroupCreateTest {

	@Before
	public void setUp() throws Exception {
		ImTestSupport.startServer();
		// the create tap's repeated-click guard is a static time, which the tap of the case before may have set
		ReflectionHelpers.setStaticField(UIUtil.class, "lastClickTime", 0L);
	}

	@Test
	public void createsGroupWithPickedFriends() throws Exception {
		JSONObject[] user = new JSONObject[1];
		ImTestSupport.connect(user, "13900000021");
		// The user's id is used both to read local friends and to find the group the user
		// administers on the node.
		long me = user[0].getLongValue("id");
		ImHandlers.befriend(user[0], ScreensTestSupport.server.users.add("13900000022", "x"));
		ImHandlers.befriend(user[0], ScreensTestSupport.server.users.add("13900000023", "x"));
		new SyncFriendsTask().execute();
		// The screen lists friends from the local store, so the sync has to finish before the
		// screen opens.
		ScreensTestSupport.waitFor(() -> new FriendDao().getNonDefaultFriends(me).size() == 2);

		CgroupCreateActivity screen = Robolectric.buildActivity(CgroupCreateActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.xListView1);
		// Positions 1 and 2 are tapped next, so at least three rows must be present.
		ScreensTestSupport.waitFor(() -> list.getAdapter().getCount() >= 3);
		for (int i = 1; i <= 2; i++) {
			// With a null view, only the position and id are passed, both set to the row index.
			list.performItemClick(null, i, i);
		}
		screen.findViewById(R.id.activity_head_linea_settig).performClick();

		// Three members means the creator plus both picked friends.
		ScreensTestSupport.waitFor(() -> groupOf(me) != null && groupOf(me).members.size() == 3);
		ImNode.Group group = groupOf(me);
		// The gid the node assigned must also reach the local group store.
		ScreensTestSupport.waitFor(() -> new ChatGroupDao().getGroup(group.gid) != null);
		assertNotNull(new ChatGroupDao().getGroup(group.gid));
		// The creator is the group's admin.
		assertEquals(me, group.adminId);
		ScreensTestSupport.waitForAnswer(screen, "waitThread");
	}

	@Test
	public void createsGroupOverMobileData() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile data is the active link and Wi-Fi is down, so the create has to work without
		// Wi-Fi.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		long me = createWithOneFriend("13900000024", "13900000025");
		ScreensTestSupport.waitFor(() -> groupOf(me) != null);
	}

	@Test
	public void sentGroupRequestIsNotReportedAsFailed() throws Exception {
		long me = createWithOneFriend("13900000026", "13900000027");
		ScreensTestSupport.waitFor(() -> groupOf(me) != null);
		// Running queued main-looper work delivers pending broadcasts before they are inspected.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> ChatUtils.CHAT_SERVICE_MSGSEND_FAIL.equals(i.getAction())));
	}

	/** Signs in with one friend, picks that friend and taps create; the user's id. */
	private static long createWithOneFriend(String account, String friend) throws Exception {
		JSONObject[] user = new JSONObject[1];
		ImTestSupport.connect(user, account);
		long me = user[0].getLongValue("id");
		ImHandlers.befriend(user[0], ScreensTestSupport.server.users.add(friend, "x"));
		new SyncFriendsTask().execute();
		ScreensTestSupport.waitFor(() -> new FriendDao().getNonDefaultFriends(me).size() == 1);

		CgroupCreateActivity screen = Robolectric.buildActivity(CgroupCreateActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.xListView1);
		ScreensTestSupport.waitFor(() -> list.getAdapter().getCount() >= 3);
		list.performItemClick(null, 1, 1);
		screen.findViewById(R.id.activity_head_linea_settig).performClick();
		ScreensTestSupport.waitForAnswer(screen, "waitThread");
		return me;
	}

	/**
	 * Scans every node group and returns the first whose admin id matches, or null when there is
	 * none, which the waits treat as not yet created.
	 */
	static ImNode.Group groupOf(long admin) {
		for (ImNode.Group group : ImTestSupport.node().groups.values()) {
			if (group.adminId == admin) {
				return group;
			}
		}
		return null;
	}
}
