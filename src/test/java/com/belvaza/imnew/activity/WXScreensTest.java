package com.belvaza.imnew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.activity.ImTestSupport;
import com.belvaza.imnew.model.ContactProfile;
import com.belvaza.imnew.model.FriendRequestItem;
import com.belvaza.imnew.model.FriendshipManager;
import com.belvaza.imnew.model.GroupManager;
import com.belvaza.ui.activity.IndexActivity;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.tencent.ImStore;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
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
import java.util.Collections;
import java.util.List;

import app.friend.ui.NumberedContactItem;

/**
 * The other Tencent IM screens, reached from the message tab: friends, groups and friend requests,
 * and the group settings of an owner (the removal also shows as a notice in the group chat).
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

	/**
	 * Counts data rows only. For example, an adapter with one header and one item gives 2 - 1 - 0
	 * = 1. A missing adapter counts as 0, so a wait can poll before the screen has set one.
	 */
	private static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount();
	}

	/** The IM stand-in as another phone signs the user in (a login replaces the last). */
	private static void imLogin(String id) {
		// Logs in with a fixed "sig" and empty callbacks. Nothing waits for the result, so the
		// next call already runs as this user.
		TIMUser user = new TIMUser();
		user.setIdentifier(id);
		TIMManager.getInstance().login(0, user, "sig", new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess() {
			}
		});
	}

	/** From another phone: the user signs in and asks the other to be friends (accepts when asked first). */
	private static void asksToBeFriends(String from, String to) {
		// The sender is signed in first, so the request leaves as that user, who also stays signed
		// in afterwards.
		imLogin(from);
		TIMAddFriendRequest request = new TIMAddFriendRequest();
		request.setIdentifier(to);
		// This wording is what the notice screen later shows for the pending request from c.
		request.setAddWording("我是" + from);
		TIMFriendshipManager.getInstance().addFriend(Collections.singletonList(request), new TIMValueCallBack<List<TIMFriendResult>>() {
			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess(List<TIMFriendResult> results) {
			}
		});
	}

	/** The signed-in user makes the private group "宿舍" with these members; its id, once the user is in it. */
	private static String createGroup(String... members) throws InterruptedException {
		// The group type is "Private" and its name is "宿舍". The creator is not passed as a member.
		String[] gid = new String[1];
		TIMGroupManager.getInstance().createGroup("Private", Arrays.asList(members), "宿舍", new TIMValueCallBack<String>() {
			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess(String id) {
				gid[0] = id;
			}
		});
		// Waits both for the id and for GroupManager to list the user in the group, so screens
		// opened afterwards already see it.
		ScreensTestSupport.waitFor(() -> gid[0] != null && GroupManager.getInstance().isInGroup(gid[0]));
		return gid[0];
	}

	/**
	 * The first data row sits right after any header views.
	 */
	private static Object first(ListView list) {
		return list.getAdapter().getItem(list.getHeaderViewsCount());
	}

	/**
	 * From the message tab's conversations: the friend list (with the friend's name, after another
	 * user's login), the groups and the group-create screen's friends; from the notice center's
	 * header, the friend request waiting.
	 */
	@Test
	public void screensShowTheirContent() throws Exception {
		// b and c are campus users only. Their IM presence exists only through the requests sent
		// as them below.
		JSONObject b = ScreensTestSupport.server.users.add("13900000102", "Abc123456x");
		JSONObject c = ScreensTestSupport.server.users.add("13900000103", "Abc123456x");
		JSONObject user = ImTestSupport.connectIm("13900000101");
		String me = user.getString("id");
		asksToBeFriends(me, b.getString("id"));
		// b accepts on this phone: the friend list now holds b's friend (the user, with the loaded name)
		asksToBeFriends(b.getString("id"), me);
		// Polls until the friend entry for the user carries the user's campus name, which is
		// loaded after the mutual request.
		ScreensTestSupport.waitFor(() -> user.getString("name").equals(FriendshipManager.getInstance().getOrCreateFriend(me).getDisplayName()));
		// c's request stays unanswered and becomes the one waiting in the notice center. c is
		// signed in after this call.
		asksToBeFriends(c.getString("id"), me);
		// Signs the user back in, so the group is created by the user and the screens run as the
		// user.
		imLogin(me);
		createGroup(b.getString("id"));

		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// Sub-tab 0 is the conversations list, whose view 0 holds the header with the friend and
		// group entries.
		ListView conversations = ImTestSupport.openMessageTab(home, 0).findViewById(R.id.lv_conversation);
		View header = conversations.getAdapter().getView(0, null, conversations);
		header.findViewById(R.id.tv_friend).performClick();
		// getNextStartedActivity consumes the intent, so the next tap's intent is the one read
		// after it.
		WXFriendListActivity friends = Robolectric.buildActivity(WXFriendListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView friendRows = friends.findViewById(R.id.xListView1);
		// The single friend row shows b's campus name as the display name.
		ScreensTestSupport.waitFor(() -> count(friendRows) == 1 && b.getString("name").equals(((ContactProfile) first(friendRows)).getDisplayName()));

		header.findViewById(R.id.tv_group).performClick();
		WXCataLogGroupActivity groups = Robolectric.buildActivity(WXCataLogGroupActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView groupRows = groups.findViewById(R.id.listView);
		ScreensTestSupport.waitFor(() -> count(groupRows) == 1);
		assertEquals("宿舍", ((NumberedContactItem) first(groupRows)).getName());
		// The header's setting entry on the groups screen opens the group-create screen.
		groups.findViewById(R.id.activity_head_linea_settig).performClick();
		WXCgroupCreateyActivity create = Robolectric.buildActivity(WXCgroupCreateyActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
		ListView createRows = create.findViewById(R.id.xListView1);
		ScreensTestSupport.waitFor(() -> count(createRows) == 1);
		// The create screen lists the one friend, b, whose profile name is b's id string.
		assertEquals(b.getString("id"), ((ContactProfile) first(createRows)).getName());

		// Sub-tab 2 is the notice center. Its row at view 1 carries the entry that opens the
		// new-friend notices.
		ListView noticeRows = ImTestSupport.openMessageTab(home, 2).findViewById(R.id.fragment_listview);
		noticeRows.getAdapter().getView(1, null, noticeRows).findViewById(R.id.message_menu_chatnotify).performClick();
		WXNewFriendNoticeActivity notices = Robolectric.buildActivity(WXNewFriendNoticeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView requestRows = notices.findViewById(R.id.xflash_list);
		ScreensTestSupport.waitFor(() -> count(requestRows) == 1);
		// The one pending request is c's, with the wording sent in asksToBeFriends.
		assertEquals("我是" + c.getString("id"), ((FriendRequestItem) first(requestRows)).getMessage());
	}

	/** In remove mode the grid holds only the members. */
	private static int indexOf(ListAdapter adapter, String user) {
		// A linear scan that returns -1 when the user is absent, which the test uses to prove the
		// removal.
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
		// The signed-in account owns the group, so the grid has three members: the owner, b and c.
		String gid = createGroup(b.getString("id"), c.getString("id"));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXCgroupOperateyActivity.class)
				.putExtra("identify", gid);
		WXCgroupOperateyActivity screen = Robolectric.buildActivity(WXCgroupOperateyActivity.class, intent).setup().get();
		GridView grid = screen.findViewById(R.id.gvApp);
		// three members, then the owner's add and remove cells
		ScreensTestSupport.waitFor(() -> grid.getAdapter().getCount() == 5);
		// Position 4 is the last cell, the remove cell, after the three members at 0 to 2 and the
		// add cell at 3.
		grid.performItemClick(null, 4, 4);
		// In remove mode the grid holds only members, so indexOf gives b's position directly.
		grid.performItemClick(null, indexOf(grid.getAdapter(), b.getString("id")), 0);
		// The dialog's dialog_nagetivebutton is the one the test taps to go through with the
		// removal.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_nagetivebutton).performClick();

		// Two cells remain, the owner and c, because remove mode shows no add or remove cells.
		ScreensTestSupport.waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals(-1, indexOf(grid.getAdapter(), b.getString("id")));
		assertTrue(indexOf(grid.getAdapter(), c.getString("id")) >= 0);

		// the group chat shows the removal as a notice
		WXChatActivity.openChatAsMember(screen, gid);
		WXChatActivity chat = Robolectric.buildActivity(WXChatActivity.class, shadowOf(screen).getNextStartedActivity())
				.setup().get();
		ListView list = chat.findViewById(R.id.chatListView);
		// The only item is the removal notice. Its tv_time reads b's id followed by "被移出群聊".
		ScreensTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		TextView notice = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_time);
		assertEquals(b.getString("id") + "被移出群聊", notice.getText().toString());
	}
}
