package com.brinofen.b2c.api.core;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the China Mobile "iPOS" (CMPay) pay SDK, whose IPOSUtils ships in the tree but whose other classes no registry serves.
 * The vendor binds to the iPOS app's pay service; the app is never installed here, so there is
 * nothing to bind to and no result is sent.
 */
public class IPOSBinder {

	public IPOSBinder(Context context) {
	}

	public void bindAndPay(String orderInfo, int what, Handler handler) {
	}

	public void onDestroy() {
	}
}
