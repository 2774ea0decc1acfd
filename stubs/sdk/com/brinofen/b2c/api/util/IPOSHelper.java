package com.brinofen.b2c.api.util;

/**
 * Stand-in for the China Mobile "iPOS" (CMPay) pay SDK, whose IPOSUtils ships in the tree but whose other classes no registry serves.
 * Gateway addresses; nothing answers on them here (NetworkManager sends nothing).
 */
public class IPOSHelper {

	private static final String GATEWAY = "http://127.0.0.1/ipos";

	public static String getNewVerRequestUrl(String installedVersion) {
		return GATEWAY + "/update?ver=" + installedVersion;
	}

	public static String getSSOLoginRequestUrl() {
		return GATEWAY + "/ssologin";
	}
}
