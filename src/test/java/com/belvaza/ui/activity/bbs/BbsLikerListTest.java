/*
 * Seeds one post with two liker ids, opens the liker list for that post's id, and checks that the
 * rows come back as BbsPraisePersonInfo items for ids 7 and 8. setUp clears the shared post list,
 * so only the seeded post exists on the server.
 */
package com.belvaza.ui.activity.bbs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.BbsPraisePersonInfo;
import com.belvaza.stub.server.BbsHandlers;
import com.belvaza.ui.activity.ScreensTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

/** The people who liked a post. */
@RunWith(RobolectricTestRunner.class)
public class BbsLikerListTest {

	@Before
	public void setUp() throws Exception {
		ScreensTestSupport.startServer();
		ScreensTestSupport.loginAs("13800000604");
		BbsHandlers.POSTS.clear();
	}

	@Test(timeout = 90000)
	@SuppressWarnings("unchecked")
	public void listsTheLikers() throws Exception {
		JSONObject post = BbsHandlers.addPost(7, "ann", "liked twice", 0);
		((Set<Long>) post.get("likers")).add(7L);
		((Set<Long>) post.get("likers")).add(8L);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BbsLikerDetailActivity.class)
				.putExtra(BbsLikerDetailActivity.EXTRA_SHARE_ID, post.getLongValue("id"));
		BbsLikerDetailActivity likers = Robolectric.buildActivity(BbsLikerDetailActivity.class, intent).setup().get();
		ListView list = likers.findViewById(R.id.xflash_list);
		// Counting on the wrapped adapter leaves out the header and footer rows; the wait covers
		// the asynchronous load.
		ScreensTestSupport.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(7L, ((BbsPraisePersonInfo) rows.getItem(0)).getUserId());
		assertEquals(8L, ((BbsPraisePersonInfo) rows.getItem(1)).getUserId());
	}
}
