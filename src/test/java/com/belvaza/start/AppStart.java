package com.belvaza.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.service.ChatService;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.activity.IndexActivity;
import com.belvaza.ui.activity.LandPageActivity;
import com.belvaza.ui.activity.LoginActivityNew;
import com.belvaza.ui.activity.SplashNewActivity;
import com.belvaza.ui.activity.guide.SplashGuideActivity;
import com.belvaza.ui.widget.ViewFlow;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): the host's part. Starts the server stand-in with one registered
 * user, points the app at it, opens the launcher screen and each screen it starts, does on each
 * what the person would (accept the privacy terms, page through the guide, log in) and prints what
 * each shows, down to home and its tabs. Surefire's default patterns leave it out of the suite;
 * StartPathTest runs it there.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	static final String ACCOUNT = "13800000009";
	static final String PASSWORD = "Abc123456x";
	private static final int[] TABS = { R.id.tv_home, R.id.tv_bbs, R.id.tv_message, R.id.tv_find, R.id.tv_my };
	private CampusServer server;
	private int served;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		SystemApplication.enabled = false; // a new process has exchanged no key yet
		server = CampusServer.start();
		try {
			server.pointApp(app);
			ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			// the person's account, at a school whose find tab is the server's portal page
			server.users.add(ACCOUNT, PASSWORD).put("findPageURL", server.getBaseUrl() + "find/index");
			Intent intent = new Intent(app, SplashNewActivity.class);
			Activity activity = null;
			for (int screens = 0; intent != null && screens < 8; screens++) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				activity = Robolectric.buildActivity(type, intent).setup().get();
				System.out.println("== " + type.getSimpleName());
				intent = act(activity);
				printCalls();
			}
			boolean chat = false;
			for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
				System.out.println("-> service " + service.getComponent().getShortClassName());
				chat |= ChatService.class.getName().equals(service.getComponent().getClassName());
			}
			assertTrue("home not reached", activity instanceof IndexActivity);
			assertTrue("chat service not started", chat);
			assertTrue(server.calls.contains("cam_iface40/login.action"));
		} finally {
			server.stop();
			SystemApplication.enabled = false;
			// accepting the privacy terms installs the app's crash handler for the whole JVM
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	/** What the person does on each screen; returns the screen that opens next. */
	private Intent act(Activity activity) throws InterruptedException {
		if (activity instanceof SplashNewActivity) {
			// the first start asks for the privacy terms before it goes on
			waitFor(() -> started() || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
			print(activity.getWindow().getDecorView());
			if (!started()) {
				Dialog dialog = ShadowDialog.getLatestDialog();
				System.out.println("== dialog");
				print(dialog.getWindow().getDecorView());
				dialog.findViewById(R.id.tv_agree).performClick();
			}
		} else if (activity instanceof SplashGuideActivity) {
			// swipe to the last page, which shows the enter button
			ViewFlow pages = (ViewFlow) activity.findViewById(R.id.viewflow);
			for (int i = 0; i < pages.getAdapter().getCount(); i++) {
				pages.setCurrentItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println("   page " + (i + 1) + "/" + pages.getAdapter().getCount());
				print(activity.getWindow().getDecorView());
			}
			shown(pages, R.id.btnEnter).performClick();
		} else if (activity instanceof LandPageActivity) {
			print(activity.getWindow().getDecorView());
			activity.findViewById(R.id.btn_login).performClick();
		} else if (activity instanceof LoginActivityNew) {
			waitFor(() -> SystemApplication.enabled);
			print(activity.getWindow().getDecorView());
			((EditText) activity.findViewById(R.id.Activity_login_edit_account)).setText(ACCOUNT);
			((EditText) activity.findViewById(R.id.Activity_login_edit_password)).setText(PASSWORD);
			((CheckBox) activity.findViewById(R.id.checkRoule)).setChecked(true);
			activity.findViewById(R.id.Activity_login_btn_login).performClick();
		} else if (activity instanceof IndexActivity) {
			for (int tab = 0; tab < TABS.length; tab++) {
				activity.findViewById(TABS[tab]).performClick();
				settle();
				System.out.println("== tab " + tab);
				print(activity.findViewById(R.id.layout_index_content));
				printCalls();
			}
			return null;
		}
		waitFor(AppStart::started);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next.getComponent() == null) {
			System.out.println("-> " + next);
			return null;
		}
		return next;
	}

	/** The server calls the app made since the last print. */
	private void printCalls() {
		for (; served < server.calls.size(); served++) {
			System.out.println("-> server " + server.calls.get(served));
		}
	}

	private static boolean started() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
	}

	/** Runs the main looper until the condition holds (the app's worker threads post to it). */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets a tab's requests answer before it is printed. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown view with this id under the root (a pager keeps its other pages too). */
	private static View shown(View view, int id) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shown(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text != null && text.length() > 0) {
				System.out.println("   " + text);
			} else if (hint != null && hint.length() > 0) {
				System.out.println("   [" + hint + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
