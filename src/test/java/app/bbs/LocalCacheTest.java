/*
 * Covers PayCacheDao's click counts per pay way and per day, and LogDao's click log per user, on a
 * reopened test database.
 */
package app.bbs;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Small local stores: pay way clicks and the click log. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalCacheTest {

	@Before
	public void setUp() {
		TestDatabase.open();
	}

	@Test
	public void payWayClicksAreCountedPerDay() {
		PayCacheDao dao = new PayCacheDao();
		dao.insertCount("11", "2024-05-01", 2);
		dao.insertCount("12", "2024-05-01", 3);
		dao.insertCount("11", "2024-04-30", 7);
		// The counts of both pay ways on that day add up, 2 + 3 = 5; the earlier day's 7 is
		// excluded.
		assertEquals(5, dao.getTotalByDate("2024-05-01"));
		// Only the one row dated before the given day is deleted; the same-day rows stay.
		assertEquals(1, dao.deleteBefore("2024-05-01"));
		assertEquals(2, dao.getCount("11", "2024-05-01"));
	}

	@Test
	public void updatingADaysClicksKeepsOtherDays() {
		PayCacheDao dao = new PayCacheDao();
		dao.insertCount("11", "2024-04-30", 7);
		dao.insertCount("11", "2024-05-01", 2);
		// updateCount sets the count rather than adding to it, so 2 becomes 3, and it touches only
		// the given day.
		dao.updateCount("11", "2024-05-01", 3);
		assertEquals(7, dao.getCount("11", "2024-04-30"));
		assertEquals(3, dao.getCount("11", "2024-05-01"));
	}

	@Test
	public void clickLogIsKeptPerUserUntilDeleted() {
		LogDao dao = new LogDao();
		dao.insertLog("u1", 1000, 1, "btn", "click", "Home", "");
		dao.insertLog("u2", 1000, 1, "btn", "click", "Home", "");
		assertEquals(1, dao.getLogsBefore(2000, "u1").size());
		assertEquals("Home", dao.getLogsBefore(2000, "u1").get(0).getPageName());
		// Deleting u1's logs leaves u2's matching log in place.
		assertEquals(1, dao.deleteBefore(2000, "u1"));
		assertEquals(1, dao.getLogsBefore(2000, "u2").size());
	}
}
