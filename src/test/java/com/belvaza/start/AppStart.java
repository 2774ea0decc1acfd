package com.belvaza.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.ui.activity.SplashNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The start command (README): the host's part. Starts the server stand-in, points the app at it,
 * opens the launcher screen and each screen it starts, and prints what each shows.
 * Not a test of its own: surefire's default patterns leave it out of the suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void run() throws Exception {
		CampusServer server = CampusServer.start();
		try {
			server.pointApp(RuntimeEnvironment.getApplication());
			ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashNewActivity.class);
			for (int screens = 0; intent != null && screens < 5; screens++) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(type, intent).setup().get();
				intent = next(activity);
				System.out.println("== " + type.getSimpleName());
				print(activity.getWindow().getDecorView());
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (intent == null && dialog != null && dialog.isShowing()) {
					System.out.println("== dialog");
					print(dialog.getWindow().getDecorView());
					// the person starting the app accepts the first-start privacy terms
					View agree = dialog.findViewById(R.id.tv_agree);
					if (agree != null) {
						agree.performClick();
						intent = next(activity);
					}
				}
				if (intent != null && intent.getComponent() == null) {
					System.out.println("-> " + intent);
					intent = null;
				}
			}
		} finally {
			server.stop();
		}
	}

	/** The screen the activity starts next, waiting for its worker threads. */
	private static Intent next(Activity activity) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent == null) {
				intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			if (intent != null) {
				return intent;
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
