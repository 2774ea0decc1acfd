/*
 * Answers connectivity questions from the system ConnectivityManager, fetched once in the
 * constructor. Each check catches any exception and reports false. isOnline combines the
 * active-network and Wi-Fi checks with the allowMobile flag.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beldatix.mobile.core.ConnectStatus;

public class NetworkStatus implements ConnectStatus {

	private ConnectivityManager connectivityManager;

	private boolean wifiOnly;

	private boolean allowMobile;

	/**
	 * When the service is missing, no field is set: the manager stays null, both flags stay false,
	 * and every check returns false.
	 */
	public NetworkStatus(Context context, boolean wifiOnly, boolean allowMobile) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			connectivityManager = cm;
			this.wifiOnly = wifiOnly;
			this.allowMobile = allowMobile;
		}
	}
	
	@Override
	public final boolean isConnected() {
		try{
			ConnectivityManager cm = connectivityManager;
			if (cm == null)
				return false;
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			return netInfo != null ? netInfo.isConnected() : false;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public final boolean isWifi() {
		try{
			ConnectivityManager cm = connectivityManager;
			if (cm == null)
				return false;
			// Reads the Wi-Fi network by type, so this reports Wi-Fi as connected even when
			// another network is the active one.
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			return wifiInfo != null ? wifiInfo.getState() == NetworkInfo.State.CONNECTED : false;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public final boolean isMobile() {
		try{
			ConnectivityManager cm = connectivityManager;
			if (cm == null)
				return false;
			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			return mobileInfo != null ? mobileInfo.getState() == NetworkInfo.State.CONNECTED : false;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * wifiOnly is only stored and returned here; isOnline does not read it.
	 */
	public final boolean isWifiOnly() {
		return wifiOnly;
	}

	/**
	 * Needs an active connection. If Wi-Fi itself is down, the result is allowMobile; for
	 * example, an active mobile link with allowMobile false returns false.
	 */
	public final boolean isOnline() {
		if (isConnected()) {
			if (isWifi())
				return true;
			return allowMobile;
		} 
		return false;
	}

}
