/*
 * Opens the home page activity with a FLAG_KEY extra instead of a user id, once with my_notes and
 * once with my_notes_like. It checks that the page lists only the logged-in user's posts, or only
 * the posts that user liked. Posts by me + 1000 play the other author, so filtering can be seen.
 * Adapter unwrapping is reused from BbsHomePageTest.
 */
package com.belvaza.ui.activity.bbs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.BbsHandlers;
import com.belvaza.ui.activity.ScreensTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

/** "My posts" and "my likes", opened from the My page with its flag. */
@RunWith(RobolectricTestRunner.class)
public class BbsMyNotesTest {

	/**
	 * Id of the logged-in account, taken from loginAs in setUp; it is used both as post author and
	 * as liker.
	 */
	private long me;

	@Before
	public void setUp() throws Exception {
		ScreensTestSupport.startServer();
		me = ScreensTestSupport.loginAs("13800000609").getLongValue("id");
		BbsHandlers.POSTS.clear();
	}

	@Test(timeout = 90000)
	public void myPostsAreMine() throws Exception {
		BbsHandlers.addPost(me, "me", "mine", 0);
		BbsHandlers.addPost(me + 1000, "bob", "his", 0);
		ListView list = open(R.id.my_notes);
		ScreensTestSupport.waitFor(() -> BbsHomePageTest.adapter(list).getBbsList() != null);
		assertEquals(1, BbsHomePageTest.adapter(list).getBbsList().size());
		assertEquals("mine", BbsHomePageTest.adapter(list).getBbsList().get(0).getContent());
	}

	@Test(timeout = 90000)
	@SuppressWarnings("unchecked")
	public void myLikesAreTheLikedPosts() throws Exception {
		((Set<Long>) BbsHandlers.addPost(me + 1000, "bob", "liked", 0).get("likers")).add(me);
		BbsHandlers.addPost(me + 1000, "bob", "not liked", 0);
		ListView list = open(R.id.my_notes_like);
		ScreensTestSupport.waitFor(() -> BbsHomePageTest.adapter(list).getBbsList() != null);
		assertEquals(1, BbsHomePageTest.adapter(list).getBbsList().size());
		assertEquals("liked", BbsHomePageTest.adapter(list).getBbsList().get(0).getContent());
	}

	/**
	 * The flag value is a view id; no user id extra is set, so the page relies on the flag alone.
	 */
	private ListView open(int flag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BbsHomePageActivity.class)
				.putExtra(BbsHomePageActivity.FLAG_KEY, flag);
		BbsHomePageActivity page = Robolectric.buildActivity(BbsHomePageActivity.class, intent).setup().get();
		return page.findViewById(R.id.xflash_list);
	}
}
