/*
 * Reports device and network details from a TelephonyManager and a ConnectivityManager supplied by
 * the caller. Either may be null, and each method then returns a fixed value instead of failing. A
 * static helper checks whether any network at all is connected and needs no instance.
 */
package com.beldatix.common.device;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Random;
import java.util.regex.Pattern;

public final class DeviceNetworkInfo {

	private TelephonyManager telephonyManager;
	private ConnectivityManager connectivityManager;
	
	public DeviceNetworkInfo(TelephonyManager telephonyManager,ConnectivityManager connectivityManager) {
		this.telephonyManager = telephonyManager;
		this.connectivityManager = connectivityManager;
	}
	
	public static boolean isNetworkAvailable(ConnectivityManager connectivityManager) {
		//not available
		if (connectivityManager == null) {  
            return false;  
        }
		// Exceptions from the manager are swallowed, so a failing query reads as no network
		// available.
		try{
			NetworkInfo info[] = connectivityManager.getAllNetworkInfo();  
	        if (info != null) {  
	            for (int i = 0; i < info.length; i++) {  
	              if (info[i].getState() == NetworkInfo.State.CONNECTED) {  
	                return true;  
	              }  
	            }  
	        }
		}catch(Exception e){
		}
        return false;
	}
	
	public final int getActiveNetworkType() {
		// 0 means no manager and -1 means a manager with no active network; otherwise the active
		// network's type constant is returned.
		if(this.connectivityManager == null) {
			return 0;
		}
        if(this.connectivityManager.getActiveNetworkInfo() != null) {
           return this.connectivityManager.getActiveNetworkInfo().getType(); 
        } else {
          return -1;
        }
	}
	
	public final String getDeviceId() {
		if(this.telephonyManager == null) {
			return null;
		}
		String imei = this.telephonyManager.getDeviceId();
        if(imei == null) {
            return null;
        } else if(Pattern.compile("\\d{15}").matcher(imei).matches()) {
            return imei;
        } else if(Pattern.compile("[A-F][0-9A-F]{13}", Pattern.CASE_INSENSITIVE).matcher(imei).matches()) {
            return imei;
        } else if(Pattern.compile("([0-9A-F]{8})|\\d{11}", Pattern.CASE_INSENSITIVE).matcher(imei).matches()) {
            return imei;
        } else {
            // Any other non-null value is replaced by 15 random decimal digits seeded from
            // System.nanoTime(), so this fallback differs on each call and gives no stable id.
            Random rand = new Random(System.nanoTime());
            StringBuffer buffer = new StringBuffer();
            //15位随机数
            for(int i = 0; i < 15; ++i) {
                buffer.append(String.valueOf(Math.abs(rand.nextInt()) % 10));
            }

            return buffer.toString();
        }
	}
	
	public final int getNetworkType() {
        return this.telephonyManager == null ? TelephonyManager.NETWORK_TYPE_EDGE : this.telephonyManager.getNetworkType();
	}
	
}
