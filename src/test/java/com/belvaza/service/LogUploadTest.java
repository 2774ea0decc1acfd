/*
 * Seeds three click logs, two for user 7 and one for user 8, and starts the log service once. It
 * then checks that the stub server saw the TY_003 upload and that only user 7's logs were removed.
 * The session, the app key and a signed-in user bean with id 7 are set first, so the service works
 * for that user. One server is shared by every test in the class and is re-pointed before each.
 */
package com.belvaza.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.stub.server.CampusServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bbs.LogDao;
import app.core.AppBeanFactory;

/** The log service sends the user's stored click logs and deletes them once the server has them. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
	/**
	 * Started once before the class's tests and stopped after them all, so it is static.
	 */
	private static CampusServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = CampusServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointApp() {
		// Runs before each test, because Robolectric gives each test a new application that must
		// be pointed at the server again.
		server.pointApp(RuntimeEnvironment.getApplication());
	}

	@Test
	public void storedLogsAreSentAndDeleted() throws Exception {
		ApplicationPreference preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
		String session = server.newSession();
		preference.setSession(session);
		// The app key is the one the stub server pairs with this session.
		preference.setAppKey(server.sessionKey(session));
		LoginUserResult user = new LoginUserResult();
		// Id 7 matches the "7" owner of the first two logs; the third log, under "8", is the
		// control that must survive.
		user.setId(7L);
		((AppBeanFactory) BeanFactoryHelper.getInstance()).putBean(LoginUserResult.class, user);
		LogDao logs = new LogDao();
		// Both timestamps, now - 2000 and now - 1000, fall before now, so getLogsBefore(now, ...)
		// counts all three seeded logs.
		long now = System.currentTimeMillis();
		logs.insertLog("7", now - 2000, LogDao.LOG_TYPE_0, "c1", "click", "home", null);
		logs.insertLog("7", now - 1000, LogDao.LOG_TYPE_8, "c2", "click", "my", null);
		logs.insertLog("8", now - 1000, LogDao.LOG_TYPE_8, "c3", "click", "my", null);

		// Creates the service and delivers one start command with flags 0 and startId 1.
		Robolectric.buildService(LogService.class).create().startCommand(0, 1);

		// Polls at most 50 times, 100 ms apart (about 5 s), and stops early once user 7 has no
		// logs before now; on a timeout the assertions below fail.
		for (int i = 0; i < 50 && logs.getLogsBefore(now, "7").size() > 0; i++) {
			Thread.sleep(100);
		}
		assertTrue(server.calls.contains("service_iface40/servicenew.action#TY_003"));
		assertEquals(0, logs.getLogsBefore(now, "7").size());
		// another user's logs stay
		assertEquals(1, logs.getLogsBefore(now, "8").size());
	}
}
