/*
 * Drives the other-user home page activity under Robolectric against a local stub server. The
 * tests check which posts it lists, that its delete receiver is registered not exported, and that
 * after a friend request is accepted by the other account its chat button starts a chat. Each test
 * logs in as a fixed account, seeds users and posts through the server's handlers, then builds the
 * activity with the target user's id in the intent. The adapter helper unwraps the list's header
 * wrapper and is also used by the "my posts" tests.
 */
package com.belvaza.ui.activity.bbs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.activity.ImTestSupport;
import com.belvaza.imnew.activity.WXChatActivity;
import com.belvaza.imnew.activity.WXNewFriendNoticeActivity;
import com.belvaza.stub.server.BbsHandlers;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.belvaza.ui.activity.ecard.EcardTestSupport;
import com.tencent.ImStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Another user's home page: that user's posts, newest first. */
@RunWith(RobolectricTestRunner.class)
public class BbsHomePageTest {

	@Before
	public void setUp() throws Exception {
		ScreensTestSupport.startServer();
		ScreensTestSupport.loginAs("13800000607");
		// POSTS is a static list shared by every test on the stub server, so it is emptied here or
		// earlier tests' posts would change the counts below.
		BbsHandlers.POSTS.clear();
		// Friend and chat state is held in ImStore across tests; resetting it keeps one test's
		// friend request from being seen by another.
		ImStore.reset();
	}

	@After
	public void tearDown() {
		// Reset again on the way out so IM state built here does not reach tests that run later in
		// the same process.
		ImStore.reset();
	}

	@Test(timeout = 90000)
	public void showsTheUsersPosts() throws Exception {
		JSONObject ann = ScreensTestSupport.server.users.add("13800000608", "Abc123456x");
		long annId = ann.getLongValue("id");
		BbsHandlers.addPost(annId, "ann", "first", 0);
		// A post by a different user id (annId + 1000) checks that the page filters by the
		// intent's user id instead of listing every post.
		BbsHandlers.addPost(annId + 1000, "bob", "not hers", 0);
		// Added after "first", so newest-first ordering must put "second" at index 0 and "first"
		// at index 1.
		BbsHandlers.addPost(annId, "ann", "second", 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BbsHomePageActivity.class)
				.putExtra(BbsHomePageActivity.USER_ID_KEY, annId);
		BbsHomePageActivity home = Robolectric.buildActivity(BbsHomePageActivity.class, intent).setup().get();
		ListView list = home.findViewById(R.id.xflash_list);
		// Posts load asynchronously; the bbs list stays null until the server reply is applied to
		// the adapter.
		ScreensTestSupport.waitFor(() -> adapter(list).getBbsList() != null);
		assertEquals(2, adapter(list).getBbsList().size());
		assertEquals("second", adapter(list).getBbsList().get(0).getContent());
		assertEquals("first", adapter(list).getBbsList().get(1).getContent());
		assertEquals(2, adapter(list).getSelectedPosition());
	}

	/** The page takes post deletions only from this app: its receiver is registered not exported. */
	@Test(timeout = 90000)
	public void deleteReceiverTakesOnlyThisAppsBroadcasts() throws Exception {
		JSONObject ann = ScreensTestSupport.server.users.add("13800000614", "Abc123456x");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BbsHomePageActivity.class)
				.putExtra(BbsHomePageActivity.USER_ID_KEY, ann.getLongValue("id"));
		Robolectric.buildActivity(BbsHomePageActivity.class, intent).setup();
		ScreensTestSupport.assertReceiverNotExported(BbsNoteDetailActivity.ACTION_UPDATE_DELETE_BBS);
	}

	/**
	 * The chat button sits in row 0, which is built from the user info, so this waits for that
	 * info before building the row with a null convertView.
	 */
	private static Button chatButton(BbsHomePageActivity home) throws InterruptedException {
		ListView list = home.findViewById(R.id.xflash_list);
		ScreensTestSupport.waitFor(() -> adapter(list).getUserInfo() != null);
		return adapter(list).getView(0, null, list).findViewById(R.id.btnForChat);
	}

	/** The friend request sent from the home page is accepted by the other user; then the page opens a chat with that user. */
	@Test(timeout = 90000)
	public void acceptedFriendRequestOffersChat() throws Exception {
		JSONObject ann = ScreensTestSupport.server.users.add("13800000612", "Abc123456x");
		// Account 611 sends the request; it is different from the account logged in by setUp.
		ImTestSupport.connectIm("13800000611");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BbsHomePageActivity.class)
				.putExtra(BbsHomePageActivity.USER_ID_KEY, ann.getLongValue("id"));
		chatButton(Robolectric.buildActivity(BbsHomePageActivity.class, intent).setup().get()).performClick();
		// Confirms sending the request through the dialog's dialog_nagetivebutton view.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_nagetivebutton).performClick();
		String sent = RuntimeEnvironment.getApplication().getString(R.string.add_friend_succeed);
		// Success is observed through the toast text, which must equal the add_friend_succeed
		// string.
		ScreensTestSupport.waitFor(() -> sent.equals(EcardTestSupport.toastText()));

		// Switches IM to ann's account (612) so the request shows in her new-friend notices.
		ImTestSupport.connectIm("13800000612");
		WXNewFriendNoticeActivity notices = Robolectric.buildActivity(WXNewFriendNoticeActivity.class).setup().get();
		ListView requests = notices.findViewById(R.id.xflash_list);
		ListAdapter rows = ((HeaderViewListAdapter) requests.getAdapter()).getWrappedAdapter();
		ScreensTestSupport.waitFor(() -> rows.getCount() == 1);
		rows.getView(0, null, requests).findViewById(R.id.btn_msg_friend_agree).performClick();
		// The agreed marker turning visible shows the acceptance has been processed; a freshly
		// built row is checked each time.
		ScreensTestSupport.waitFor(() -> rows.getView(0, null, requests).findViewById(R.id.tv_notice_newfriend_agreed)
				.getVisibility() == View.VISIBLE);

		// Back on the requester; a new activity instance is built so the page reads the friendship
		// as it is now.
		ImTestSupport.connectIm("13800000611");
		BbsHomePageActivity home = Robolectric.buildActivity(BbsHomePageActivity.class, intent).setup().get();
		Button chat = chatButton(home);
		// Once the two are friends, the button's label is expected to change to the chat text.
		assertEquals("聊天", chat.getText().toString());
		chat.performClick();
		Intent started = ScreensTestSupport.nextStarted(home);
		assertEquals(WXChatActivity.class.getName(), started.getComponent().getClassName());
		// The chat activity gets ann's id as a string under the "userId" extra.
		assertEquals(ann.getString("id"), started.getStringExtra("userId"));
	}

	/**
	 * The ListView wraps the real adapter in a HeaderViewListAdapter because of its header and
	 * footer, so the cast must go through getWrappedAdapter.
	 */
	static BbsHomePageAdapter adapter(ListView list) {
		return (BbsHomePageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}
}
