package com.tencent.qcloud.presentation.business;

import android.content.Context;

/**
 * Stand-in for the Tencent IM SDK's init helper, which no registry serves: nothing to set up.
 */
public class InitBusiness {

	public static void start(Context context, int logLevel) {
	}
}
