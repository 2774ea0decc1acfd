package com.belvaza.ui.activity.bbs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.BbsHandlers;
import com.belvaza.ui.activity.ScreensTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

	static BbsHomePageAdapter adapter(ListView list) {
		return (BbsHomePageAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}
}
