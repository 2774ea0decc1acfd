package com.belvaza.ui.activity.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.imnew.activity.WXChatActivity;
import com.belvaza.stub.server.BbsHandlers;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.belvaza.ui.widget.MessageDialog;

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
		BbsHandlers.POSTS.clear();
	}

	@Test(timeout = 90000)
	public void showsTheUsersPosts() throws Exception {
		JSONObject ann = ScreensTestSupport.server.users.add("13800000608", "Abc123456x");
		long annId = ann.getLongValue("id");
		BbsHandlers.addPost(annId, "ann", "first", 0);
		BbsHandlers.addPost(annId + 1000, "bob", "not hers", 0);
		BbsHandlers.addPost(annId, "ann", "second", 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BbsHomePageActivity.class)
				.putExtra(BbsHomePageActivity.USER_ID_KEY, annId);
		BbsHomePageActivity home = Robolectric.buildActivity(BbsHomePageActivity.class, intent).setup().get();
		ListView list = home.findViewById(R.id.xflash_list);
		ScreensTestSupport.waitFor(() -> adapter(list).getBbsList() != null);
		assertEquals(2, adapter(list).getBbsList().size());
		assertEquals("second", adapter(list).getBbsList().get(0).getContent());
		assertEquals("first", adapter(list).getBbsList().get(1).getContent());
		assertEquals(2, adapter(list).getSelectedPosition());
	}

	/** A stranger (the IM friend list stand-in fails) gets "add friend"; a friend gets a chat with that user. */
	@Test(timeout = 90000)
	public void chatButtonAddsOrChats() throws Exception {
		long annId = ScreensTestSupport.server.users.add("13800000610", "Abc123456x").getLongValue("id");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BbsHomePageActivity.class)
				.putExtra(BbsHomePageActivity.USER_ID_KEY, annId);
		BbsHomePageActivity home = Robolectric.buildActivity(BbsHomePageActivity.class, intent).setup().get();
		ListView list = home.findViewById(R.id.xflash_list);
		ScreensTestSupport.waitFor(() -> adapter(list).getUserInfo() != null);
		Button chat = adapter(list).getView(0, null, list).findViewById(R.id.btnForChat);
		assertEquals("加好友", chat.getText().toString());
		chat.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		adapter(list).setChatMode(true);
		chat = adapter(list).getView(0, null, list).findViewById(R.id.btnForChat);
		assertEquals("聊天", chat.getText().toString());
		chat.performClick();
		Intent started = ScreensTestSupport.nextStarted(home);
		assertEquals(WXChatActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(String.valueOf(annId), started.getStringExtra("userId"));
	}

	static BbsHomePageAdapter adapter(ListView list) {
		return (BbsHomePageAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}
}
