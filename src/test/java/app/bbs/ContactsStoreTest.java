/*
 * Exercises the friend, group and recent-contact stores against a fresh test database in each
 * case. It checks that a sync applies the add and del flags, and that data stored for one user id
 * is not returned for another.
 */
package app.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.my.FriendInfo;
import com.drarara.mobile.ncp.im.entities.GroupInfo;
import com.drarara.mobile.ncp.im.entities.MessageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The local contacts of a user: synced friends, contact groups, recent chats. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactsStoreTest {

	@Before
	public void setUp() {
		TestDatabase.open();
	}

	@Test
	public void friendSyncAddsAndDeletes() {
		FriendDao dao = new FriendDao();
		// The flag field drives each row: "add" inserts the friend under user 1.
		dao.syncFriends(1L, JSON.parseArray("[{\"id\":5,\"friendName\":\"Ann\",\"flag\":\"add\"},"
				+ "{\"id\":6,\"friendName\":\"Bob\",\"flag\":\"add\"}]", FriendInfo.class));
		// A del entry needs only the id; it removes Bob and leaves Ann.
		dao.syncFriends(1L, JSON.parseArray("[{\"id\":6,\"flag\":\"del\"}]", FriendInfo.class));
		List<FriendInfo> friends = dao.getFriends(1L);
		assertEquals(1, friends.size());
		assertEquals("Ann", friends.get(0).getFriendName());
		assertTrue(dao.hasFriend(1, 5L));
	}

	@Test
	public void groupsAndRecentContactsAreKeptPerUser() {
		GroupDao groups = new GroupDao();
		GroupInfo group = new GroupInfo();
		group.setIndex(3);
		group.setName("classmates");
		// addGroup returns a positive value on insert; the repeated call below is expected to
		// return -1.
		assertTrue(groups.addGroup(group, 1L) > 0);
		// the same group id twice for one user is refused by the key
		assertEquals(-1, groups.addGroup(group, 1L));
		assertEquals("classmates", groups.getGroups(1L).get(0).getName());

		RecentContactsDao recent = new RecentContactsDao();
		// Inserted for user 1 with charter s7 and contact 7; user 2 must see none of it.
		recent.insertContact("s7", "7", 1L, false);
		assertTrue(recent.existsContact(1, "7", false));
		List<MessageInfo> contacts = recent.getRecentContacts(1L, 10);
		assertEquals("s7", contacts.get(0).getCharter());
		assertEquals(0, recent.getRecentContacts(2L, 10).size());
	}
}
