package com.brinofen.b2c.api.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the China Mobile "iPOS" (CMPay) pay SDK, whose IPOSUtils ships in the tree but whose other classes no registry serves.
 * Passes package added/removed broadcasts for the iPOS app (com.brinofen.ipos2) to the listener.
 */
public class InstallReceiver extends BroadcastReceiver {

	private static final String IPOS_PACKAGE = "com.brinofen.ipos2";

	private InstallReceiverListener listener;

	public void setIPOSUtilsListener(InstallReceiverListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener == null || intent.getData() == null
				|| !IPOS_PACKAGE.equals(intent.getData().getSchemeSpecificPart())) {
			return;
		}
		listener.notifyInstallState(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()));
	}
}
