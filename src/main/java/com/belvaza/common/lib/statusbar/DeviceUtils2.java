/*
 * Static helpers for device details and system actions, most of which read a Context that init
 * must store first; until then, every method that touches appContext fails. They cover a persisted
 * random device id, the model and Wi-Fi MAC, the operator and phone number behind the phone-state
 * permission, screen size, dp/px conversion, NFC and external storage checks, and starting the
 * install or uninstall screens.
 */
package com.belvaza.common.lib.statusbar;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.belvaza.db.provider.MyFileProvider;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DeviceUtils2 {

	private static Context appContext;// 初始化工具类

	/**
	 * Scales by xdpi over the 160 baseline and rounds: with an xdpi of 480, 10 dp gives 10 * 3 =
	 * 30 px.
	 */
	public int dpToPx(int dp)// 将dp转化为像素px
	{
		return Math
				.round(dp * (appContext.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	public static String getDeviceId() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		// The preference key is the Base64 form of the text "deviceId", not the plain word.
		String key = new String(Base64.encode("deviceId".getBytes(), Base64.NO_WRAP));
		String deviceId = prefs.getString(key, "");
		// The first call stores a random UUID with apply; later calls return that stored value
		// until app data is cleared.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = UUID.randomUUID().toString();
			prefs.edit().putString(key, deviceId).apply();
		}
		return deviceId;
	}

	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	public static String getWifiMacAddress() {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {

				// Only the interface named wlan0 is read; when there is none, the loop ends and
				// the method returns an empty string.
				if (!intf.getName().equalsIgnoreCase("wlan0"))
					continue;

				byte[] mac = intf.getHardwareAddress();
				if (mac == null)
					return "";

				StringBuilder buf = new StringBuilder();
				// Each byte becomes two uppercase hex digits plus a colon, so bytes 0x0A and 0xFF
				// give "0A:FF:" before the trailing colon is dropped.
				for (byte aMac : mac)
					buf.append(String.format("%02X:", aMac));
				if (buf.length() > 0)
					buf.deleteCharAt(buf.length() - 1);
				return buf.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public static String getOperatorName() {
		// Without READ_PHONE_STATE granted, an empty string is returned instead of querying
		// TelephonyManager.
		int permission = ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_PHONE_STATE);
		if (permission == PackageManager.PERMISSION_GRANTED) {

			TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getNetworkOperatorName();
		} else {
			return "";
		}
	}

	/**
	 * 获取当前屏幕的高度
	 *
	 * @return 高度
	 */
	public static int getScreenHeight() {
		DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 获取当前屏幕的宽度
	 *
	 * @return 宽度
	 */
	public static int getScreenWidth() {
		DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static String getPhoneNumber() {
		int permission = ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_PHONE_STATE);
		String phone = "";
		if (permission == PackageManager.PERMISSION_GRANTED) {

			TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			// A null or empty line number also maps to an empty string, so callers never get null.
			phone = TextUtils.isEmpty(number) ? "" : number;

		}
		return phone;

	}

	public static void init(Context context) {
		appContext = context;
	}

	public static void installApk(File apkFile) {
		// A null or missing file returns without starting anything.
		if (apkFile == null || !apkFile.exists()) {
			return;
		}
		Intent inStall = new Intent();
		// The new-task flag lets the install screen start from a Context that is not an Activity.
		inStall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		inStall.setAction(Intent.ACTION_VIEW);
		// From Android 7.0 the installer gets a content URI with a read grant.
		inStall.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? MyFileProvider.toContentUri(appContext, apkFile) : Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		inStall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		appContext.startActivity(inStall);
	}

	public boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean isNfcSupported() {
		return NfcAdapter.getDefaultAdapter(appContext) != null;
	}

	public int pxToDp(int px) // 将像素px转化为dp
	{
		// Inverse of dpToPx: with an xdpi of 480, 30 px gives 10 dp.
		return Math.round(px / (appContext.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	public static void uninstallPackage(String packageName) {
		// A package: URI sent with ACTION_DELETE opens the system uninstall prompt for that
		// package.
		Uri packageURI = Uri.parse("package:" + packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(uninstallIntent);
	}
}
