package com.drarara.mobile.ncp.im.rec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldatix.mobile.core.util.LogUtils;

/**
 * 来电接听监听: the chat connection is kept, the call is only logged.
 */
public class SimpleTelephonyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.logDebug("接听电话: " + intent.getAction());
	}
}
