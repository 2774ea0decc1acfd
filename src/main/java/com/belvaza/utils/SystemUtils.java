/*
 * Wraps Android system services for dialing, SMS, network and storage checks, app version lookup
 * and device identifiers. Each method queries the platform on every call and keeps no state. The
 * version and identifier helpers turn failures into fallback values instead of throwing. The
 * static path constants are relative with no storage root; getExternalStoragePath supplies one
 * ending in a separator.
 */
package com.belvaza.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.UUID;

public class SystemUtils {
	public static final String appDir;
	public static final String imageCacheDir;
	public static final String pictureDir;

    static {
        // With "/" as separator this is "net.drarara/nag/", so imageCacheDir becomes
        // "net.drarara/nag/image/caches/" and pictureDir "net.drarara/nag/picture/".
        appDir = "net.drarara" + File.separator + "nag"
                + File.separator;
        imageCacheDir = appDir + "image" + File.separator
                + "caches" + File.separator;
        pictureDir = String
                .format("%spicture%s", appDir, File.separator);
    }

	/**
	 * 调用系统电话拨打功能
	 * @param ctx
	 * @param tel
	 */
	public static void dialPhone(Context ctx, String tel){
		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
		// the call.
		Uri uri = Uri.parse("tel:" + tel);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		ctx.startActivity(intent);
	}

	/**
	 * 监测网络是否可用
	 * @param ctx
	 * @return
	 */
	public static boolean isNetworkConnected(Context ctx) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// No active network yields null info and false; the network must be connected, not merely
		// available.
		if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * 检测外部存储装置是否准备就绪(已挂载)
	 * @return
	 */
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so a read-only mount returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取程序当前版本号
	 * @param ctx
	 * @return 如果获取不到返回版本号为1
	 */
	public static int getVersionCode(Context ctx) {
		// Starts at 1 so a failed lookup returns 1, and a reported 0 is raised to 1 as well.
		int versionCode = 1;
		try {
			versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
			if (versionCode == 0)
				versionCode = 1;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionCode;
	}
	
	/**
	 * 获取程序当前的版本名称
	 * @param ctx
	 * @return	如果获取不到返回空字符串""
	 */
	public static String getVersionName(Context ctx) {
		String versionName = "";
		try {
			versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			// A null or empty name and a failed lookup both give "".
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}
	
	/**
	 * 获取本机手机号
	 * @param ctx
	 * @return
	 */
	public static String getPhoneNumber(Context ctx){
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns null when there is no telephony service or the line number is unknown.
		if(telephonyManager!=null){
			return telephonyManager.getLine1Number();
		}
		return null;
	}
	
	/*
	 * 获取设备uuid
	 */
	public static String getDeviceUuid(Context ctx) {
		final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Concatenation turns a null device ID into the text "null", so that text is checked along
		// with emptiness.
		tmDevice = "" + tm.getDeviceId();
		if(!TextUtils.isEmpty(tmDevice) && !"null".equals(tmDevice)){
			return tmDevice;
		}
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(ctx.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		// Android ID hash fills the high 64 bits; the device hash shifted up 32 and OR'd with the
		// SIM serial hash fills the low 64; the result is Build.MODEL followed by the UUID text.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		Log.d("debug", "uuid=" + uniqueId);
		return Build.MODEL + uniqueId;
	}
	
	/**
	 * 获取设备id
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if (deviceId != null) {
			// An ID starting with '0' is replaced by the Android ID; a null ID falls back to the
			// Wi-Fi MAC address, or the Android ID if there is no connection info, and each source
			// can still return null.
			if ((deviceId.length() > 0) && (deviceId.charAt(0) == '0')) {
				deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}
		} else {
			WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
			if (info != null) {
				deviceId = info.getMacAddress();
			} else {
				deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}
		}
		return deviceId;
	}

	/**
	 * 获取存储卡的路径
	 * 
	 * @return
	 */
	public static String getExternalStoragePath() {
		String dirPath = "";
		// Empty when storage is not mounted; otherwise the absolute path plus a trailing
		// separator.
		if (isExternalStorageMounted()) {
			File file = Environment.getExternalStorageDirectory();
			dirPath = file.getAbsolutePath() + File.separator;
		}
		return dirPath;
	}
	
	/**
	 * 判断wifi是否已连接
	 * @param ctx
	 * @return
	 */
	public static boolean isWifiConnected(Context ctx){
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Looks only at the Wi-Fi network type; returns false when Wi-Fi is present but not
		// connected.
		if(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * 调起短信发送
	 * @param context
	 * @param phone 电话号码
	 * @param msg 待发送文本 
	 */
	public static void sendSms(Context context,String phone,String msg){
		// ACTION_SENDTO with an smsto URI opens a messaging app with the recipient and "sms_body"
		// text filled in; nothing is sent automatically.
		Uri mUri = Uri.parse(String.format("smsto:%s", phone));
		Intent intent = new Intent(Intent.ACTION_SENDTO,mUri);
		intent.putExtra("sms_body",msg);
		context.startActivity(intent);
	}
	  
}
