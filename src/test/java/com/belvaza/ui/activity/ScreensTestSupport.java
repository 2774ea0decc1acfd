package com.belvaza.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.stub.server.CampusServer;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Host side of the screens tests: the server stand-in and the waits for worker threads. */
final class ScreensTestSupport {

	static CampusServer server;

	static CampusServer startServer() throws Exception {
		if (server == null) {
			server = CampusServer.start();
		}
		server.pointApp(RuntimeEnvironment.getApplication());
		return server;
	}

	static ApplicationPreference preference() {
		return BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
	}

	/** Runs the main looper until the condition holds (worker threads post to it). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The next screen the activity started, waiting for it. */
	static Intent nextStarted(final Activity activity) throws InterruptedException {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}
}
