package cn.drarara.hce.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtil {

	private static final String PREF_NAME = "hce_device";

	private static final String KEY_UUID = "uuid";

	/**
	 * 本机唯一标识：首次生成后保存，之后不变
	 */
	public static synchronized String getMyUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String uuid = sp.getString(KEY_UUID, null);
		if (StringUtils.isBlank(uuid)) {
			uuid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}

	/**
	 * IMEI，无权限或无电话模块时为 null
	 */
	@SuppressLint("MissingPermission")
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressLint("MissingPermission")
	private static String getICCID(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getSimSerialNumber();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getCrashInfo(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	public static boolean checkNetWorkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void openNetSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static MobileInfo getMobileInfo(Context context) {
		MobileInfo info = new MobileInfo();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			info.appVersion = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		info.iccid = getICCID(context);
		info.imei = getIMEI(context);
		return info;
	}

	/**
	 * 版本号、ICCID、IMEI
	 */
	public static class MobileInfo {

		private int appVersion;

		private String iccid;

		private String imei;

		public int getAppVersion() {
			return appVersion;
		}

		public String getICCID() {
			return iccid;
		}

		public String getIMEI() {
			return imei;
		}
	}
}
