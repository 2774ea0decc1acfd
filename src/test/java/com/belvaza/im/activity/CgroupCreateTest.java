package com.belvaza.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.ImHandlers;
import com.belvaza.stub.server.ImNode;
import com.belvaza.ui.activity.ScreensTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bbs.ChatGroupDao;
import app.bbs.FriendDao;
import app.chat.task.SyncFriendsTask;

/** Friends are synced (WD_HY001), two are picked and a group is created on the IM node. */
@RunWith(RobolectricTestRunner.class)
public class CgroupCreateTest {

	@Before
	public void setUp() throws Exception {
		ImTestSupport.startServer();
	}

	@Test
	public void createsGroupWithPickedFriends() throws Exception {
		JSONObject[] user = new JSONObject[1];
		ImTestSupport.connect(user, "13900000021");
		long me = user[0].getLongValue("id");
		ImHandlers.befriend(user[0], ScreensTestSupport.server.users.add("13900000022", "x"));
		ImHandlers.befriend(user[0], ScreensTestSupport.server.users.add("13900000023", "x"));
		new SyncFriendsTask().execute();
		ScreensTestSupport.waitFor(() -> new FriendDao().getNonDefaultFriends(me).size() == 2);

		CgroupCreateActivity screen = Robolectric.buildActivity(CgroupCreateActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.xListView1);
		ScreensTestSupport.waitFor(() -> list.getAdapter().getCount() >= 3);
		for (int i = 1; i <= 2; i++) {
			list.performItemClick(null, i, i);
		}
		screen.findViewById(R.id.activity_head_linea_settig).performClick();

		ScreensTestSupport.waitFor(() -> groupOf(me) != null && groupOf(me).members.size() == 3);
		ImNode.Group group = groupOf(me);
		ScreensTestSupport.waitFor(() -> new ChatGroupDao().getGroup(group.gid) != null);
		assertNotNull(new ChatGroupDao().getGroup(group.gid));
		assertEquals(me, group.adminId);
		ScreensTestSupport.waitForAnswer(screen, "waitThread");
	}

	static ImNode.Group groupOf(long admin) {
		for (ImNode.Group group : ImTestSupport.node().groups.values()) {
			if (group.adminId == admin) {
				return group;
			}
		}
		return null;
	}
}
