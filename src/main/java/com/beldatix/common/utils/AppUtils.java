/*
 * Static helpers around Android services: dialogs, dp/px conversion, package and manifest lookups,
 * network type, activity launching, stream writing and device identifiers. Connection state comes
 * from the ConnectStatus bean held by BeanFactoryHelper, not from the system. Activity launches
 * fall into two families. The startActivity(Context, Intent) overload and the launch/open helpers
 * add FLAG_ACTIVITY_NEW_TASK for non-Activity contexts. startActivityWithIntent and the
 * Class-based startActivity overloads call Context.startActivity directly.
 */
package com.beldatix.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.drarara.hce.util.DeviceUtil;

import com.beldatix.mobile.core.ConnectStatus;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class AppUtils {
	
	/**
	 * setCancelable(false) stops the back key and outside touches from closing the dialog, so it
	 * closes only through one of its two buttons.
	 */
	public static void showConfirmDialog(Context context,String title,
			String message,String positive,String negative,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener){
		new AlertDialog.Builder(context)  
	        .setTitle(title)  
	        .setMessage(message)  
	        .setPositiveButton(positive, positiveListener)  
	        .setNegativeButton(negative,negativeListener).setCancelable(false) 
	        .show();  
		
	}
	
	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel for positive values; 3 dp at
	 * density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
	 */
	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
	//版本的块信息
	public static final PackageInfo getPackageInfo(Context context){
	    PackageManager pm = context.getPackageManager();
	    try{
	        // Flags 0 asks for no extra fields; a missing package becomes null, which
	        // getPackageName turns into an exception.
	        return pm.getPackageInfo(context.getPackageName(), 0);
	    } catch (PackageManager.NameNotFoundException e){
	        return null;
	    }
	}

	//包名
	public static final String getPackageName(Context context){
		// Throws IllegalArgumentException instead of passing a null on when the package lookup
		// fails.
		PackageInfo packageInfo = getPackageInfo(context);
		if(packageInfo == null){
			throw new IllegalArgumentException("packageInfo not found!");
		}
		
		return packageInfo.packageName;
	}
	
	//版本号
	public static int getVersionCode(Context context) {  
        PackageManager packageManager = context.getPackageManager();  
        // 1 is the result when the lookup throws and also when the declared code is 0, so callers
        // never see 0.
        int versionCode = 1;  
        try {  
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);  
            versionCode = packInfo.versionCode;  
            if(versionCode == 0)  
                return 1;  
        } catch (Exception e) {  
            Log.e("VersionInfo", "Exception", e);  
        }  
       
        return versionCode;  
    }  
  
    //版本名  
    public static String getVersionName(Context context) {  
        PackageManager packageManager = context.getPackageManager();  
        // The "1.0E" fallback survives only when getPackageInfo throws; a found package with a
        // null or empty versionName returns that value as it is.
        String versionName = "1.0E";  
        try {  
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);  
            versionName = packInfo.versionName;  
            if(StringUtils.isNotEmpty(versionName))
                return versionName;  
        } catch (Exception e) {  
            Log.e("VersionInfo", "Exception", e);  
        }  
        return versionName;  
    }
    
    public static String getNetworkType(Context context) {
		String result = "";
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		int subType;
		// The string "null" means no active network and differs from the empty result. Mobile
		// subtypes map CDMA/GPRS/EDGE to 2g, UMTS/HSDPA/EVDO to 3g and LTE to 4g. Any other
		// network type, or any other mobile subtype, keeps "".
		if (info == null)
			result = "null";
		else if (info.getType() == ConnectivityManager.TYPE_WIFI)
			result = "wifi";
		else {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				subType = info.getSubtype();
				if ((subType == TelephonyManager.NETWORK_TYPE_CDMA) || (subType == TelephonyManager.NETWORK_TYPE_GPRS) || (subType == TelephonyManager.NETWORK_TYPE_EDGE))
					result = "2g";
				else if ((subType == TelephonyManager.NETWORK_TYPE_UMTS) || (subType == TelephonyManager.NETWORK_TYPE_HSDPA)
						|| (subType == TelephonyManager.NETWORK_TYPE_EVDO_A) || (subType == TelephonyManager.NETWORK_TYPE_EVDO_0)
						|| (subType == TelephonyManager.NETWORK_TYPE_EVDO_B))
					result = "3g";
				else if (subType == TelephonyManager.NETWORK_TYPE_LTE){
					result = "4g";
				}
			}
		}
		return result;
	}
    
    public static final boolean isWifiConnected(){
		// Wi-Fi state is read from the ConnectStatus bean, not from ConnectivityManager.
		ConnectStatus cs = BeanFactoryHelper.getInstance().getBean(ConnectStatus.class);
		return cs.isWifi();
	}
    
	public static final Uri getFileUri(File f) {
		return Uri.fromFile(f);
	}

	public static final Uri getFileUriFromPath(String path) {
		return Uri.fromFile(new File(path));
	}
	
	public static int pxToDp(Context context, float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dpToPx with the same rounding: 15 px at density 2 gives 7.5 + 0.5 = 8.0, so 8
		// dp.
		return (int) (px / scale + 0.5f);
	}
	
	public static final <T extends Serializable> void sendBroadcastWithSerializable(Context context,String action,String key,T t){
		// The intent names only an action, so every receiver registered for that action gets t
		// under key.
		Intent intent=new Intent(action);
		Bundle data = new Bundle();
		data.putSerializable(key, t);
		intent.putExtras(data);
		context.sendBroadcast(intent);
	}
	
	public static final <T> void startActivityWithIntent(Context context,Intent intent){
		// Starts the intent as given, without the NEW_TASK flag that startActivity(Context,
		// Intent) adds for non-Activity contexts.
		context.startActivity(intent);
	}
	
	public static final <T> void startActivity(Context context,Class<T> c){
		startActivity(context,c,null);
	}
	
	public static final <T> void startActivity(Context context,Class<T> c,Bundle bundle){
		// Calls Context.startActivity directly, so a non-Activity context needs flags set by the
		// caller. openActivity is the matching variant that goes through the flag-adding overload.
		Intent intent = new Intent(context, c);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
	
	public static final void startActivityForResult(Activity activity,Intent itn,int ireq){
		activity.startActivityForResult(itn, ireq);
	}
	
	public static void copyStream(InputStream nputStream, FileOutputStream outputStream) throws IOException{
		// Copies in 4096-byte chunks until read returns -1, writing only len bytes of each chunk
		// so a short final read adds no stale data. It then closes both streams, so neither can be
		// reused.
		byte[] buf = new byte[4096];
		int len;
		while ((len=nputStream.read(buf))!=-1) {
			outputStream.write(buf, 0, len);
		}
		nputStream.close();
		outputStream.close();
	}
	
	public static void writeBytes(byte[] in, FileOutputStream outputStream) throws IOException{
		// Null arguments fail before anything is written. The finally block closes the stream
		// whether or not the write succeeds and ignores errors from close.
		if (in==null||outputStream==null) {
			throw new NullPointerException("byte[] in and outputStream is required!");
		}
		try {
			outputStream.write(in);
		} finally {
			try{outputStream.close();}catch(IOException ioe){}
		}
	}
	
	public final static boolean isValidPort(int port){
		return port > 0 && port < 65535;
	}
	
	@SuppressWarnings("unused")
	private static String getMacAddress(Context context) {
		// On API 23 and up it first reads wlan0's address from the network interfaces and falls
		// back to WifiInfo only when that gives nothing. Any Throwable yields null.
		try {
			// android 6.0之后获取macAddress方式
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				String macAddress = getMacAddressFromInterfaces(context);
				if (!TextUtils.isEmpty(macAddress))
					return macAddress;
			}
			
			// android 6.0之前获取macAddress方式
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			return info != null ? info.getMacAddress() : null;
		} catch (Throwable e) {
		}
		return null;
	}

	/** 
	 * 遍历网络接口获取 wlan0 的MAC地址 
	 */ 
	private static String getMacAddressFromInterfaces(Context context) { 
		try {
			for (Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces(); nis
					.hasMoreElements();) {
				NetworkInterface ni = nis.nextElement(); 
				byte[] macBytes = ni.getHardwareAddress();
				// Interfaces with no hardware address are skipped.
				if (macBytes != null && macBytes.length != 0) {
					StringBuilder sb = new StringBuilder();
					for (byte b : macBytes) {
						// Each byte becomes two uppercase hex digits and a colon; bytes 0x0A, 0x1B
						// give "0A:1B:", and the trailing colon is then removed to leave "0A:1B".
						sb.append(String.format("%02X:", b));
					}
					if (sb.length() > 0){
						sb.deleteCharAt(sb.length() - 1);
					}
					String mac = sb.toString();
					// 判断 mac 是否 wlan 的物理地址
					if (ni.getName().equals("wlan0"))
						return mac;
				}
			}
		} catch (SocketException e) {
		}
		// Reached when no interface is named wlan0, when wlan0 has no address, or when enumeration
		// throws SocketException.
		return null;
	}
	
	public static String getMetaData(Context context,String key){
		PackageManager packageManager = context.getPackageManager();
		Object value = null;
		try { 
			// Throws RuntimeException both when the package cannot be found and when the key is
			// missing. Non-string meta-data comes back through toString, so an integer 42 is
			// returned as "42".
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null) 
				if (applicationInfo.metaData != null) 
					value = applicationInfo.metaData.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException( "Could not read the name in the manifest file.", e);
		}

		if (value == null) {
			throw new RuntimeException("The name '" + key + "' is not defined in the manifest file's meta data.");
		}
		return value.toString();
	}
	
	public static String getUuid(Context context){
		return DeviceUtil.getMyUUID(context);
	}

	/**
	 * Reads the ConnectStatus bean; false while the bean factory holds none.
	 */
	public static final boolean isNetworkAvailable(){
		if (BeanFactoryHelper.getInstance() == null) {
			return false;
		}
		ConnectStatus cs = BeanFactoryHelper.getInstance().getBean(ConnectStatus.class);
		return cs != null && cs.isConnected();
	}

	/**
	 * The page is shown once loaded while a network is available.
	 */
	public static final boolean shouldShowWebView(){
		return isNetworkAvailable();
	}

	/**
	 * ANDROID_ID, or an empty string when it cannot be read.
	 */
	public static String getDeviceId(Context context){
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getAppName(Context context){
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getAppIdentifier(Context context){
		return context.getPackageName();
	}

	/**
	 * Like getMetaData, but null when the key is absent.
	 */
	public static String getConfigValue(Context context,String key){
		try {
			// Because getMetaData raises both failures as RuntimeException, this also turns a
			// package-not-found error into null.
			return getMetaData(context, key);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
	 */
	public static final void startActivity(Context context,Intent intent){
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * launchIntent, launchActivity and openActivity all go through startActivity(Context, Intent),
	 * so each of them adds NEW_TASK when given a non-Activity context.
	 */
	public static final void launchIntent(Context context,Intent intent){
		startActivity(context, intent);
	}

	public static final void launchActivity(Context context,Intent intent){
		startActivity(context, intent);
	}

	public static final <T> void launchActivity(Context context,Class<T> c){
		startActivity(context, new Intent(context, c));
	}

	public static final <T> void openActivity(Context context,Class<T> c){
		openActivity(context, c, null);
	}

	public static final <T> void openActivity(Context context,Class<T> c,Bundle bundle){
		Intent intent = new Intent(context, c);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		startActivity(context, intent);
	}

	public static final <T> void openActivityWithBundle(Context context,Class<T> c,Bundle bundle){
		openActivity(context, c, bundle);
	}

	public static final void openActivityForResult(Activity activity,Intent itn,int ireq){
		// The result comes back to this activity's onActivityResult with request code ireq.
		startActivityForResult(activity, itn, ireq);
	}
}
