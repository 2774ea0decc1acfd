package com.belvaza.imnew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.activity.ImTestSupport;
import com.belvaza.imnew.fragment.WXConversationFragment;
import com.belvaza.imnew.model.FriendshipManager;
import com.belvaza.imnew.model.GroupManager;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.tencent.ImStore;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMValueCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The other Tencent IM screens: empty before the IM login, and the group settings of an owner
 * (the removal also shows as a notice in the group chat).
 */
@RunWith(RobolectricTestRunner.class)
public class WXScreensTest {

	@Before
	public void setUp() throws Exception {
		ImTestSupport.startServer();
		ImStore.reset();
		GroupManager.getInstance().reset();
		FriendshipManager.getInstance().reset();
	}

	@After
	public void tearDown() {
		ImStore.reset();
		GroupManager.getInstance().reset();
	}

	private static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount();
	}

	@Test
	public void screensShowEmptyLists() throws Exception {
		ScreensTestSupport.loginAs("13900000101");
		WXFriendListActivity friends = Robolectric.buildActivity(WXFriendListActivity.class).setup().get();
		WXCataLogGroupActivity groups = Robolectric.buildActivity(WXCataLogGroupActivity.class).setup().get();
		WXCgroupCreateyActivity create = Robolectric.buildActivity(WXCgroupCreateyActivity.class).setup().get();
		WXNewFriendNoticeActivity notices = Robolectric.buildActivity(WXNewFriendNoticeActivity.class).setup().get();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		WXConversationFragment conversations = new WXConversationFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, conversations).commitNow();
		ScreensTestSupport.settle();

		assertEquals(0, count(friends.findViewById(R.id.xListView1)));
		assertEquals(0, count(groups.findViewById(R.id.listView)));
		assertEquals(0, count(create.findViewById(R.id.xListView1)));
		assertEquals(0, count(notices.findViewById(R.id.xflash_list)));
		// the conversation list keeps only its shortcut header row
		assertEquals(1, count(conversations.getView().findViewById(R.id.lv_conversation)));
	}

	/** In remove mode the grid holds only the members. */
	private static int indexOf(ListAdapter adapter, String user) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (user.equals(((TIMGroupMemberInfo) adapter.getItem(i)).getUser())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void ownerRemovesMember() throws Exception {
		JSONObject b = ScreensTestSupport.server.users.add("13900000102", "Abc123456x");
		JSONObject c = ScreensTestSupport.server.users.add("13900000103", "Abc123456x");
		ImTestSupport.connectIm("13900000101");
		String[] gid = new String[1];
		TIMGroupManager.getInstance().createGroup("Private", Arrays.asList(b.getString("id"), c.getString("id")), "宿舍",
				new TIMValueCallBack<String>() {
					@Override
					public void onError(int code, String desc) {
					}

					@Override
					public void onSuccess(String id) {
						gid[0] = id;
					}
				});
		ScreensTestSupport.waitFor(() -> gid[0] != null && GroupManager.getInstance().isInGroup(gid[0]));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXCgroupOperateyActivity.class)
				.putExtra("identify", gid[0]);
		WXCgroupOperateyActivity screen = Robolectric.buildActivity(WXCgroupOperateyActivity.class, intent).setup().get();
		GridView grid = screen.findViewById(R.id.gvApp);
		// three members, then the owner's add and remove cells
		ScreensTestSupport.waitFor(() -> grid.getAdapter().getCount() == 5);
		grid.performItemClick(null, 4, 4);
		grid.performItemClick(null, indexOf(grid.getAdapter(), b.getString("id")), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_nagetivebutton).performClick();

		ScreensTestSupport.waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals(-1, indexOf(grid.getAdapter(), b.getString("id")));
		assertTrue(indexOf(grid.getAdapter(), c.getString("id")) >= 0);

		// the group chat shows the removal as a notice
		WXChatActivity.openChatAsMember(screen, gid[0]);
		WXChatActivity chat = Robolectric.buildActivity(WXChatActivity.class, shadowOf(screen).getNextStartedActivity())
				.setup().get();
		ListView list = chat.findViewById(R.id.chatListView);
		ScreensTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		TextView notice = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_time);
		assertEquals(b.getString("id") + "被移出群聊", notice.getText().toString());
	}
}
