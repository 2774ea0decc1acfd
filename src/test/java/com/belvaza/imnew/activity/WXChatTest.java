package com.belvaza.imnew.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.im.activity.ImTestSupport;
import com.belvaza.imnew.model.ChatMessage2;
import com.belvaza.ui.activity.ScreensTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Tencent IM chat screen on the SDK stand-in: nobody is logged in, so a sent text shows as failed. */
@RunWith(RobolectricTestRunner.class)
public class WXChatTest {

	@Before
	public void setUp() throws Exception {
		ImTestSupport.startServer();
	}

	@Test
	public void sentTextShowsFailedWithoutLogin() throws Exception {
		ScreensTestSupport.loginAs("13900000081");
		Intent intent = WXChatActivity.createIntent(RuntimeEnvironment.getApplication(), "1009");
		WXChatActivity screen = Robolectric.buildActivity(WXChatActivity.class, intent).setup().get();

		((EditText) screen.findViewById(R.id.bbs_note_post_edit)).setText("你好");
		screen.findViewById(R.id.btnSendContent).performClick();
		ListView list = screen.findViewById(R.id.chatListView);
		ScreensTestSupport.settle();
		assertEquals(1, list.getAdapter().getCount());
		ChatMessage2 item = (ChatMessage2) list.getAdapter().getItem(0);
		assertEquals("你好", item.getContent());
		assertEquals(3, item.getStatus());
	}
}
