/*
 * Reads the app's version code from PackageManager and wraps TelephonyManager lookups in
 * PhoneInfo, which captures the service and version code once in its constructor; createPhoneInfo
 * only constructs one. Every lookup catches exceptions and returns 0 or null instead of throwing.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class VersionUtil {
	
	/**
	 *  获得程序版本
	 */
	public static int getVersionCode(Context mContext) {
		// Stays 0 when the package lookup throws, so callers get 0 rather than an exception.
		int versionCode = 0;
		try {
			// ---get the package info---
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("VersionInfo", "Exception", e);
		}
		return versionCode;
	}
	
	public static  class PhoneInfo{
		
		 private Integer versionCode;
		 
		 TelephonyManager telephony;		
		 
		 public PhoneInfo(Context context)  {
			 telephony =  (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			 versionCode= VersionUtil.getVersionCode(context);  
		 }
		 
		 public Integer getVersionCode() {
			return versionCode;
		 }
		 public String getSimSerial() {
			try {
				// TelephonyManager throws SecurityException when the phone-state permission is
				// missing; it is caught and null is returned, as in getDeviceId.
				return telephony.getSimSerialNumber();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		 }
		 public String getDeviceId() {
			try {
				return telephony.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		 }		 
			
	}
	
	public static PhoneInfo createPhoneInfo(Context context) {
		return new PhoneInfo(context);
	} 
}
