package com.belvaza.imnew.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.im.activity.ImTestSupport;
import com.belvaza.imnew.fragment.WXConversationFragment;
import com.belvaza.ui.activity.ScreensTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The other Tencent IM screens open on the SDK stand-in and show its empty answers. */
@RunWith(RobolectricTestRunner.class)
public class WXScreensTest {

	@Before
	public void setUp() throws Exception {
		ImTestSupport.startServer();
		ScreensTestSupport.loginAs("13900000101");
	}

	private static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount();
	}

	@Test
	public void screensShowEmptyLists() throws Exception {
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
}
