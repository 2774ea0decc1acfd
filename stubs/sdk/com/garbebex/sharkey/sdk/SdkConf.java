/*
 * Stand-in for the Sharkey watch/band BLE SDK (com.garbebex.sharkey.sdk), which no registry serves.
 * Only the members the watch payout flow calls. No band is found or connected unless a test hands
 * one over with SharkeyFuncImpl.attach(...).
 */
package com.garbebex.sharkey.sdk;

public class SdkConf {

	private static boolean testMode;

	public static void enableTestMode(boolean enable) {
		testMode = enable;
	}

	/** 1 test mode, 2 production mode */
	public static int getExeMode() {
		return testMode ? 1 : 2;
	}
}
