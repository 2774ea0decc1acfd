/*
 * Checks that BbsListDao stores a page of forum posts for the school tab and that a second
 * replaceList for the same page discards the first. It reads back the post fields, topics, boolean
 * flags and the liker rows, which LikeListDao returns by page, post id and tab.
 */
package app.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.bbs.BbsInfoResult;
import com.belvaza.rest.entities.bbs.LikeListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/** The post list cache of the forum tab's school list: posts and their likers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BbsListCacheTest {

	@Before
	public void setUp() {
		TestDatabase.open();
	}

	/**
	 * Builds a post through fastjson from literal JSON with one topic and one liker (user 9),
	 * varying only the id and the isLike flag.
	 */
	private static BbsInfoResult post(long id, boolean liked) {
		return JSON.parseObject("{\"id\":" + id + ",\"userId\":7,\"customAvatar\":true,\"name\":\"Ann\",\"content\":\"hi #go#\","
				+ "\"time\":\"1700000000000\",\"reply\":2,\"sex\":\"F\",\"topic\":[{\"topicId\":3,\"topicTitle\":\"#go#\"}],"
				+ "\"likeList\":{\"isLike\":" + liked + ",\"totalCount\":1,\"rows\":[{\"userId\":9,\"icon\":\"a.png\"}]}}", BbsInfoResult.class);
	}

	@Test
	public void replacedSegmentReadsBackWithFlagsAndLikers() {
		BbsListDao dao = new BbsListDao();
		dao.replaceList(1, Collections.singletonList(post(5, false)), BbsListDao.TAB_SCHOOL);
		// Replacing page 1 again should leave only post 6, not both posts.
		dao.replaceList(1, Collections.singletonList(post(6, true)), BbsListDao.TAB_SCHOOL);

		List<BbsInfoResult> school = dao.queryList(1, BbsListDao.TAB_SCHOOL);
		assertEquals(1, school.size());
		BbsInfoResult p = school.get(0);
		assertEquals(6, p.getId());
		// The time is a string of digits and must come back unchanged.
		assertEquals("1700000000000", p.getTime());
		assertEquals("#go#", p.getTopic().get(0).getTopicTitle());
		// booleans are stored as 1/0 and must read back as true
		assertTrue(p.getCustomAvatar());
		assertTrue(p.getLikeList().getIsLike());
		List<LikeListItem> likers = new LikeListDao().getLikes(1, 6, BbsListDao.TAB_SCHOOL);
		assertEquals(1, likers.size());
		assertEquals(9, likers.get(0).getUserId());
	}
}
