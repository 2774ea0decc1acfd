/*
 * Collects Android device, app and system details and formats them as a query string for requests.
 * buildRequestParams stores the context, telephony and connectivity managers in static fields. The
 * private helpers for version name, screen resolution and device identifier read those fields, so
 * they depend on that call having set them first. getSystemPropertyInt reaches the non-public
 * android.os.SystemProperties class by reflection and caches the handle after first use.
 * Standalone helpers report package info, the CPU core count and the total size of the data
 * partition, and append a time-plus-random nonce to a query string.
 */
package com.beldatix.mobile.core.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

/**
 * 系统信息提供参数生成处理类。
 * 调用{@link #buildRequestParams(Context, TelephonyManager, ConnectivityManager)}
 * 生成请求参数，调用{@link SystemInformation#getTotalStorageBytes()}
 * 获取手机总的存储空间。
 */
public final class SystemInformation {

	/**
	 * Overwritten on each buildRequestParams call; getDeviceIdentifier, getScreenResolution and
	 * getVersionName read it from here.
	 */
	private static Context appContext;

	private static TelephonyManager telephonyManager;

	private static ConnectivityManager connectivityManager;

	/**
	 * Loaded on the first getSystemPropertyInt call and reused by later calls, together with
	 * getIntMethod.
	 */
	private static Class<?> systemPropertiesClass;

	private static Method getIntMethod;


	/**
	 * 获取{@link PackageInfo}对象
	 * @param context
	 * @return
	 */
	public static final PackageInfo getPackageInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			// Flags 0 asks for no extra sections. A NameNotFoundException is swallowed, so this
			// method returns null instead of throwing.
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return pi;
	}

	/**
	 * 获取包名
	 * @param context
	 * @return
	 */
	public static final String getPackageName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Turns the null from getPackageInfo into an exception, so callers of this method never
		// receive null.
		if(info == null)
			throw new IllegalArgumentException("packageInfo not found!");
		return info.packageName;
	}

	public static String appendNonce(final String requestParams) {
		// A null input yields an empty string. Otherwise the nonce is added as parameter r, e.g.
		// "a=2" becomes "a=2&r=" followed by the millis and the random part.
		return requestParams != null ? (requestParams + "&r=" + generateNonce()) : "";
	}

	private static String generateNonce() {
		// The random part lies in 0..9999 and is appended without padding, so the nonce length
		// varies; e.g. millis 1000 and random 42 give "100042".
		int nonce = (int)(Math.random() * 10000);
		return String.valueOf(System.currentTimeMillis()) + String.valueOf(nonce);
	}

	private static String getDeviceIdentifier() {
		// The telephony device id is tried first. When it is null, the current Wi-Fi connection's
		// MAC is returned if connection info exists, and ANDROID_ID is used only when it doesn't.
		String id = telephonyManager.getDeviceId();
		if(id ==null){
			WifiManager wifiMgr = (WifiManager)appContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiMgr.getConnectionInfo();
			if(info != null) {
				return info.getMacAddress(); // 尝试获取 wlanMacAddress
			}

			//-- 无法获取连接信息则使用 ANDROID_ID
			id = Settings.Secure.getString(
					appContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}else if (id.length() > 0 && id.charAt(0) == '0') {
			// A non-empty id whose first character is '0' is replaced by ANDROID_ID; an empty id
			// is returned unchanged.
			id = Settings.Secure.getString(
					appContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	private static String getScreenResolution() {
		Configuration cf = appContext.getResources().getConfiguration();
		DisplayMetrics dm = appContext.getResources().getDisplayMetrics();

		// In landscape, height and width are swapped so the portrait-order size is reported; e.g.
		// metrics of width 320 and height 256 in landscape give "256x320".
		return (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) ?
				(dm.heightPixels + "x" + dm.widthPixels) : (dm.widthPixels + "x" + dm.heightPixels);
	}

	private static String getVersionName() {
		// Stays null if the lookup fails, and StringBuilder then writes the text "null" into
		// parameter c.
		String version = null;
		try {
			version = appContext.getPackageManager()
					.getPackageInfo(appContext.getPackageName(),0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	private static int getSystemPropertyInt(String key) {
		// Returned as -1 when both reflective calls fail.
		int result = -1;
		try {
			if (systemPropertiesClass == null) {
				// The class and getInt(String, int) are looked up only once; later calls go
				// straight to the cached Method.
				systemPropertiesClass = Class.forName("android.os.SystemProperties");
				Class<?>[] params = new Class<?>[] { String.class ,int.class }; // signature
				getIntMethod = systemPropertiesClass.getDeclaredMethod("getInt", params);
			}
			result = ((Integer)getIntMethod.invoke(systemPropertiesClass, key)).intValue();
		} catch (Exception e) {
			try {
				e.printStackTrace();
				// This retry passes -1 as getInt's default value.
				result = ((Integer)getIntMethod.invoke(systemPropertiesClass, key, -1)).intValue();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 获取CPU个数。
	 * @return
	 */
	public static final int getCpuCount() {
		// Matches "cpu" followed by exactly one digit, so cpu0 to cpu9 are counted while cpu10 or
		// cpufreq are not.
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				//Check if filename is "cpu", followed by a single digit number
				if(Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}      
		}      

		// If the directory can't be listed, listFiles returns null and the length access throws,
		// which leads to the fallback of 1 core.
		try {
			//Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");      
			//Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			Log.d("systemInfo", "CPU Count: " + files.length);
			//Return the number of cores (virtual CPU devices)
			return files.length;
		} catch(Exception e) {
			//Print exception
			Log.d("systemInfo", "CPU Count: Failed.");
			e.printStackTrace();
			//Default to return 1 core
			return 1;
		}
	}

	/**
	 * 生成请求参数。<br />
	 * <b>参数说明：</b><br/><br />
	 * =================<br />
	 * a=2 <br />
	 * b=包名  <br/>
	 * c=版本号  如：1.4  <br/>
	 * d=（空）    <br/>
	 * e=Android   <br/>
	 * f=SDK版本<br/>
	 * &#160;&#160;&#160;&#160;&#160;如：4或者16  <br/>
	 * g=zh_CN  <br/>
	 * h=分辨率  <br/>
	 * &#160;&#160;&#160;&#160;&#160;如：256x320 <br/>
	 * i=  型号  <br/>
	 * &#160;&#160;&#160;&#160;&#160;如：Build.MODEL<br/>
	 * j=  （空）  <br/>
	 * k=  唯一标识  <br/>
	 * &#160;&#160;&#160;&#160;&#160;如：无设备号手机,WIFI网络MAC地址  <br/>
	 * l=  有网络连接时为手机SIM卡IMSI号码  <br/>
	 * m=460，n=00，o=（空），p=网络类型（有网络连接时）  <br/>
	 * @param context
	 * @param telephonyMgr
	 * @param connectivityMgr
	 * @return
	 */
	public static String buildRequestParams(Context context, TelephonyManager telephonyMgr, ConnectivityManager connectivityMgr) {
		// These assignments must come before the helpers below, because getDeviceIdentifier,
		// getScreenResolution and getVersionName read the static fields instead of the arguments.
		appContext = context;
		telephonyManager = telephonyMgr;
		connectivityManager = connectivityMgr;

		StringBuilder imsiInfo = new StringBuilder("imsi:");
		String imsi = telephonyManager.getSubscriberId();
		imsiInfo.append(imsi == null ? "310260000000000" : imsi).toString();

		//-- 参数说明：
		// =================
		// a=2
		// b=包名
		// c=版本号  如：1.4
		// d=（空）
		// e=Android
		// f=SDK版本，如：4或者16
		// g=zh_CN
		// h=分辨率   如：256x320
		// i=型号  如：Build.MODEL
		// j=（空）
		// k=唯一标识 如：无设备号手机,WIFI网络MAC地址
		// l=有网络连接时为IMSI号码
		// m=460 n=00 o=（空） p=网络类型
		StringBuilder params = new StringBuilder();
		// Empty d and j are still written so that each key from a to l appears. f comes from the
		// ro.build.version.sdk property, or -1 if that lookup fails.
		params.append("a=2&b=").append(context.getPackageName()).append("&c=")
		.append(getVersionName()).append("&d=")
		.append("&e=").append("Android")
		.append("&f=").append(getSystemPropertyInt("ro.build.version.sdk"))
		.append("&g=").append("zh_CN")
		.append("&h=").append(getScreenResolution())
		.append("&i=").append(Build.MODEL)
		.append("&j=")
		.append("&k=").append(getDeviceIdentifier())
		.append("&l=");

		// Without an active network the string ends with an empty "l=" and keys m to p are left
		// out. With one, l is the subscriber id or a fixed fallback, and p is the network's
		// numeric type.
		if(connectivityManager.getActiveNetworkInfo() != null) {
			String onlineState = String.valueOf(connectivityManager.getActiveNetworkInfo().getType());
			String usimNumber = telephonyManager.getSubscriberId();
			if (usimNumber == null) usimNumber = "310260000000000";
			params.append(usimNumber).append("&m=460&n=00&o=&p=").append(onlineState);
		}

		return params.toString();
	}

	/**
	 * 获取手机总的存储空间
	 * @return 用字节表示的存储空间数
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@SuppressWarnings("deprecation")
	public static final long getTotalStorageBytes() {
		// Measures the partition that holds the data directory.
		StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
		long total;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Both int values are widened before multiplying so the product can't overflow int;
			// e.g. 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000, which is above
			// Integer.MAX_VALUE.
			total = (long)sf.getBlockSize() * (long)sf.getBlockCount();  
		} else {
			total = sf.getBlockSizeLong() * sf.getBlockCountLong();
		}
		return total;
	}

}
