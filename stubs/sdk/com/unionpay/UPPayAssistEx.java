package com.unionpay;

import android.content.Context;

/**
 * Stand-in for the UnionPay control (com.unionpay.UPPayAssistEx, not served by any registry).
 * There is no UnionPay plug-in here: startPay reports "plug-in not installed" (-1) and starts
 * nothing, so no pay_result ever comes back. Only a test's own call sets pluginInstalled: startPay
 * then answers 0 (plug-in valid) and still starts nothing; the test hands the pay_result itself.
 */
public class UPPayAssistEx {

	private static final int PLUGIN_NOT_FOUND = -1;

	public static boolean pluginInstalled;

	public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
		return pluginInstalled ? 0 : PLUGIN_NOT_FOUND;
	}
}
