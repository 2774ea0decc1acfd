/*
 * Broadcast receiver that reads each delivered intent's action and compares it with the system
 * connectivity-change action.
 */
package com.beldatix.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetworkChangedReceiver extends BroadcastReceiver {
	
 
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			
		}
	}

}
