package com.belvaza.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvaza.stub.server.CampusServer;
import com.belvaza.ui.activity.SplashNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
				intent = null;
				for (long end = System.currentTimeMillis() + 10000; intent == null && System.currentTimeMillis() < end;) {
					shadowOf(Looper.getMainLooper()).idle();
					Thread.sleep(50);
					intent = shadowOf(activity).getNextStartedActivity();
					if (intent == null) {
						intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
					}
				}
				System.out.println("== " + type.getSimpleName());
				print(activity.getWindow().getDecorView());
				if (intent != null && intent.getComponent() == null) {
					System.out.println("-> " + intent);
					intent = null;
				}
			}
		} finally {
			server.stop();
		}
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
