package cmbapi;

import android.app.Activity;

/**
 * Stand-in for the CMB app-pay SDK factory (not served by any registry).
 */
public class CMBApiFactory {

	public static CMBApi createCMBAPI(Activity activity, String appId) {
		return new CMBApi();
	}
}
