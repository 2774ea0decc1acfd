package com.belvaza.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Process;

import com.belvaza.service.ChatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

/**
 * The crash handler: a crash is logged, the chat service stopped and the process ended. The JVM's
 * exit is refused here (a security manager, JDK 17) so that the test sees the handler get there.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@SuppressWarnings("removal")
	@Test
	public void crashStopsChatServiceAndEndsProcess() {
		Application app = RuntimeEnvironment.getApplication();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		CrashHandler.getInstance().init(app);
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
				if (perm.getName().startsWith("exitVM")) {
					throw new SecurityException(perm.getName());
				}
			}
		});
		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
			fail("the handler returned without ending the process");
		} catch (SecurityException e) {
			assertEquals("exitVM.0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(ChatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
