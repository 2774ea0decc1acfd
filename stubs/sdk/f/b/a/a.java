package f.b.a;

import android.app.Activity;

/**
 * Stand-in for the ABC (Agricultural Bank of China) mobile-bank pay class, which the app calls
 * under its shipped name f.b.a.a (not served by any registry). c() asks whether the ABC app is
 * installed: here it never is, so the app takes the WAP page; e() would hand the token to it.
 */
public class a {

	public static boolean c(Activity activity) {
		return false;
	}

	public static void e(Activity activity, String packageName, String activityName, String method, String token) {
	}
}
