package app.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.notice.BbsNoticeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/** The forum notices of the logged-in user, kept between visits. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BbsNoticeCacheTest {

	@Before
	public void setUp() {
		TestDatabase.open();
	}

	@Test
	public void replyNoticeKeepsTheReplyOwnTimeAndSex() {
		BbsNoticeInfo notice = JSON.parseObject("{\"id\":11,\"type\":1,\"time\":1700000000000,\"state\":true,"
				+ "\"share\":{\"id\":5,\"userId\":7,\"customAvatar\":true,\"content\":\"post\"},"
				+ "\"comment\":{\"id\":2,\"time\":\"1000\",\"sex\":\"F\",\"content\":\"comment\"},"
				+ "\"reply\":{\"id\":3,\"time\":\"2000\",\"sex\":\"M\",\"content\":\"reply\",\"toName\":\"Ann\"}}", BbsNoticeInfo.class);
		BbsMessageDao dao = new BbsMessageDao();
		dao.replaceAll(42, Collections.singletonList(notice));

		List<BbsNoticeInfo> stored = dao.findByLoginUser(42);
		assertEquals(1, stored.size());
		BbsNoticeInfo n = stored.get(0);
		assertTrue(n.getState());
		assertTrue(n.getShare().getCustomAvatar());
		assertEquals("comment", n.getComment().getContent());
		assertEquals("2000", n.getReply().getTime());
		assertEquals("M", n.getReply().getSex());
	}
}
