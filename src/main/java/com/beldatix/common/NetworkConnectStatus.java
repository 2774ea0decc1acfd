/*
 * Answers connectivity questions through the system ConnectivityManager, looked up once in the
 * constructor and shared by all three checks. Each check returns false when the manager is missing
 * or the lookup throws, so false covers both "not connected" and "could not tell". Wi-Fi and
 * mobile are judged by the CONNECTED state of their own network type, while isConnected looks only
 * at the currently active network.
 */
package com.beldatix.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beldatix.mobile.core.ConnectStatus;

public class NetworkConnectStatus implements ConnectStatus {

	private ConnectivityManager connectivityManager = null;

	public NetworkConnectStatus(Context context, boolean isWifiSetRequired, boolean mobileLicenced) {
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(manager != null) {
			this.connectivityManager = manager;
		}
	}
	
	@Override
	public final boolean isWifi() {
		try {
			if(this.connectivityManager == null) {
				return false;
			}
			NetworkInfo wifiInfo = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			return wifiInfo == null?false : wifiInfo.getState() == NetworkInfo.State.CONNECTED;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public final boolean isConnected() {
		try {
			if(this.connectivityManager == null) {
				return false;
			}
			NetworkInfo nif = this.connectivityManager.getActiveNetworkInfo();
			return nif != null ? nif.isConnected() : false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public final boolean isMobile() {
		try {
			if(this.connectivityManager == null) {
				return false;
			}
			NetworkInfo mobileInfo = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			return mobileInfo == null ? false : mobileInfo.getState() == NetworkInfo.State.CONNECTED;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
