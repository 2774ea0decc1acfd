/*
 * Groups network checks and stream reading behind static helpers. Connectivity comes from
 * SystemUtils, the Wi-Fi test reads the active network from ConnectivityManager, and stream
 * reading delegates to another NetworkUtil.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

import com.belvaza.utils.SystemUtils;

/**
 * 网络状态与读流工具
 */
public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		return SystemUtils.isNetworkConnected(context);
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both give null, which isWifi turns into false.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 按 UTF-8 读完并关闭流
	 */
	public static String streamToString(InputStream in) throws IOException {
		return cn.drarara.nfc.ecard.fzinfolk.util.network.NetworkUtil.readStream(in);
	}
}
