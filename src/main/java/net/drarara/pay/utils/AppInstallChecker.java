/*
 * Reports whether a package is installed by asking PackageManager for its info.
 * NameNotFoundException means it is absent.
 */
package net.drarara.pay.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

public class AppInstallChecker {

	public static boolean isInstalled(Activity activity, String packageName) {
		try {
			activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
