package com.belvaza.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.Users;
import com.belvaza.support.SystemApplication;
import com.belvaza.utils.PreferenceDesCoder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import app.core.AppBeanFactory;

import java.util.function.BooleanSupplier;

/** Host side of the screens tests: the server stand-in and the waits for worker threads. */
public final class ScreensTestSupport {

	public static CampusServer server;

	public static CampusServer startServer() throws Exception {
		if (server == null) {
			server = CampusServer.start();
		}
		server.pointApp(RuntimeEnvironment.getApplication());
		// the device is on wifi (the app counts only a connected wifi as online)
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		return server;
	}

	public static ApplicationPreference preference() {
		return BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
	}

	/** The key exchange, as the login screen makes it when it opens. */
	public static void exchangeKey() throws InterruptedException {
		openLogin();
	}

	/**
	 * Opens the login screen and waits for its key exchange: for this app's new session and session
	 * coder, not for SystemApplication.enabled, which the screen sets before it stores them (and an
	 * exchange left running by an earlier test sets it too).
	 */
	public static LoginActivityNew openLogin() throws InterruptedException {
		final String before = preference().getSession();
		final Object accessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
		SystemApplication.enabled = false;
		LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
		waitFor(() -> !TextUtils.equals(before, preference().getSession())
				&& ReflectionHelpers.getField(accessor, "byteCoder") instanceof PreferenceDesCoder);
		return login;
	}

	/** A signed-in user on a fresh session, as the splash leaves it after its auto-login. */
	public static JSONObject loginAs(String account) throws InterruptedException {
		JSONObject user = server.users.get(account);
		if (user == null) {
			user = server.users.add(account, "Abc123456x");
		}
		exchangeKey();
		server.login(preference().getSession(), user);
		LoginUserResult result = JSON.parseObject(Users.view(user).toJSONString(), LoginUserResult.class);
		((AppBeanFactory) BeanFactoryHelper.getInstance()).putBean(LoginUserResult.class, result);
		preference().setLoginName(account);
		preference().setToken(result.getToken());
		preference().setUserInfo(result);
		return user;
	}

	/** Lets the worker threads answer, then runs what they posted. */
	public static void settle() throws InterruptedException {
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (worker threads post to it). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Ends a code screen's countdown, as its count reaching 0 does: the thread would otherwise post
	 * a tick to the screen's label every second for 90 seconds, into the tests that run after.
	 */
	public static void endCountdown(Activity screen) throws InterruptedException {
		ReflectionHelpers.setField(screen, "countdownSeconds", 0);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getEnclosingClass() == screen.getClass()) {
				thread.interrupt();
				thread.join();
			}
		}
	}

	/**
	 * Waits for the screen's answer to end its wait thread (the screen interrupts it then): left
	 * running, the thread posts its 25-second timeout into the tests that run after.
	 */
	public static void waitForAnswer(Object screen, String waitThread) throws InterruptedException {
		waitFor(() -> {
			Thread thread = ReflectionHelpers.getField(screen, waitThread);
			return thread == null || !thread.isAlive();
		});
	}

	/** The next screen the activity started, waiting for it. */
	public static Intent nextStarted(final Activity activity) throws InterruptedException {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The one receiver registered for the action takes only this app's broadcasts: it is registered not exported. */
	public static void assertReceiverNotExported(String action) {
		int found = 0;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.getIntentFilter().hasAction(action)) {
				found++;
				assertTrue((w.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
			}
		}
		assertEquals(1, found);
	}
}
