/*
 * Static device and network checks: classify a saved Wi-Fi configuration's security, look for an
 * su binary in two system paths, decide whether the connected network counts as encrypted, and run
 * the app signature check through SignatureChecker.
 */
package com.belvaza.common.lib.security;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.File;
import java.util.List;

public class WifiSecurity {
	public static final int TYPE_OPEN = 0;
	public static final int TYPE_WEP = 1;
	public static final int TYPE_WPA = 2;
	public static final int TYPE_EAP = 3;

	/**
	 * Order matters: WPA_PSK wins, then WPA_EAP or IEEE8021X give EAP, then a first WEP key gives
	 * WEP, else open.
	 */
	public static int getSecurityType(WifiConfiguration config) {
		if (config.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
			return TYPE_WPA;
		} else if (config.allowedKeyManagement.get(KeyMgmt.WPA_EAP)
				|| config.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
			return TYPE_EAP;
		} else {
			return config.wepKeys[0] != null ? TYPE_WEP : TYPE_OPEN;
		}

	}

	/** 是否存在 su 文件 */
	public static boolean isDeviceRooted() {
		boolean rooted = false;
		try {
			// Only these two paths are checked; an exception while checking counts as not rooted.
			if ((!new File("/system/bin/su").exists())
					&& (!new File("/system/xbin/su").exists())) {
				rooted = false;
			} else {
				rooted = true;
			}
			return rooted;
		} catch (Exception e1) {
			rooted = false;
		}
		return rooted;
	}

	public static boolean isWifiEncrypted(Activity activity) {
		try {
			WifiManager wm = (WifiManager) activity
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo conn = wm.getConnectionInfo();
			List<WifiConfiguration> list = wm.getConfiguredNetworks();
			// A missing configuration list, like any exception below, returns true.
			if (list == null)
				return true;
			for (WifiConfiguration conf : list) {
				String _ssid = conf.SSID.replace("\"", "");
				// Matches by SSID with quotes stripped on both sides, e.g. "\"Home\"" equals Home,
				// and also by network id.
				if (conn.getSSID().replace("\"", "").equals(_ssid)
						&& conn.getNetworkId() == conf.networkId) {
					int type = WifiSecurity.getSecurityType(conf);

					// Only WPA and EAP count as encrypted; WEP returns false just like open.
					return (type != TYPE_OPEN && type != TYPE_WEP);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also reached when no saved network matches the current connection.
		return true;
	}

	/**
	 * Builds a new checker each call, so the certificate fingerprint is recomputed every time.
	 */
	public static boolean isSignatureValid(Context context) {
		SignatureChecker checker = new SignatureChecker(context);
		return checker.verify();
	}

}
