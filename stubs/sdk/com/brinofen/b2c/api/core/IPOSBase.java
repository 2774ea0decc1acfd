package com.brinofen.b2c.api.core;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

/**
 * Stand-in for the China Mobile "iPOS" (CMPay) pay SDK, whose IPOSUtils ships in the tree but whose other classes no registry serves.
 * The vendor base shows its progress/install dialogs for messages 402-404; here they are only
 * logged. A message with a handler goes to that handler.
 */
public abstract class IPOSBase {

	protected String tagName = IPOSBase.class.getName();
	protected IPOSUtils iposUtils;
	private final Context context;

	public IPOSBase(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Name of the iPOS installer shipped in the app's assets.
	 */
	public String getIPosReleaseName() {
		return "ipos2_release.apk";
	}

	public void sendMessage(int what) {
		sendMessage(what, null, null);
	}

	public void sendMessage(int what, Object obj) {
		sendMessage(what, obj, null);
	}

	public void sendMessage(int what, Object obj, Handler handler) {
		if (handler != null) {
			handler.obtainMessage(what, obj).sendToTarget();
		} else {
			Log.d(getTag(), "message " + what);
		}
	}

	protected abstract String getTag();
}
