package app.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Local chat records: removing a conversation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatMessageStoreTest {

	@Before
	public void setUp() {
		TestDatabase.open();
	}

	@Test
	public void deletingAConversationRemovesBothDirections() {
		ChatMessageDao dao = new ChatMessageDao();
		dao.saveTextMessage(1, 2, "one", "hi");
		// nothing was sent from 2 to 1, the messages from 1 to 2 still go
		assertTrue(dao.deleteConversation(2L, 1L));
		assertEquals(0, dao.getAllMessageCount());
	}
}
