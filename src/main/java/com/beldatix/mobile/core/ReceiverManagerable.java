package com.beldatix.mobile.core;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers and unregisters Android broadcast receivers and handles an Intent, with a boolean
 * result telling the caller whether it was handled.
 */
public interface ReceiverManagerable {

	boolean handleIntent(Intent intent);
	
	void unregisterReceiver(BroadcastReceiver receiver);

	void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter);
}
