package app.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drarara.mobile.ncp.im.entities.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Local chat records: recent partners and contacts, and removing a conversation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatMessageStoreTest {

	@Before
	public void setUp() {
		TestDatabase.open();
		UserInfo one = new UserInfo();
		one.setID(1L);
		one.setStuId("1");
		one.setName("one");
		new StudentDao().insertStudent(one, 0, 2);
	}

	@Test
	public void recentPartnersAndContactsComeFromTheStoredMessages() {
		ChatMessageDao dao = new ChatMessageDao();
		// a received, unread message from 1 to 2
		dao.saveTextMessage(1, 2, "one", "hi");

		assertEquals(1, dao.getChatPartnerIds(2).size());
		assertEquals(Long.valueOf(1), dao.getChatPartnerIds(2).get(0));
		List<UserInfo> contacts = dao.getChatContacts(2);
		assertEquals(1, contacts.size());
		assertEquals("one", contacts.get(0).getName());
		assertTrue(contacts.get(0).isHaveUnread());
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
