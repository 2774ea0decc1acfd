package com.unionpay;

import android.content.Context;

/**
 * Stand-in for the UnionPay control (com.unionpay.UPPayAssistEx, not served by any registry).
 * There is no UnionPay plug-in here: startPay reports "plug-in not installed" (-1) and starts
 * nothing, so no pay_result ever comes back.
 */
public class UPPayAssistEx {

	private static final int PLUGIN_NOT_FOUND = -1;

	public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
		return PLUGIN_NOT_FOUND;
	}
}
