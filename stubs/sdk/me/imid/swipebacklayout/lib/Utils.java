package me.imid.swipebacklayout.lib;

import android.app.Activity;

/**
 * Stand-in for SwipeBackLayout's Utils (not served here). Window translucency is a no-op on
 * this host.
 */
public class Utils {

	public static void convertActivityToTranslucent(Activity activity) {
	}
}
