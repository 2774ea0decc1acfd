/*
 * Stand-in for the Sharkey watch/band BLE SDK (com.garbebex.sharkey.sdk), which no registry serves.
 * Only the members the watch payout flow calls. No band is found or connected unless a test hands
 * one over with SharkeyFuncImpl.attach(...).
 */
package com.garbebex.sharkey.sdk.api.comm.bean;

/** res 0 is success, anything else a failure. */
public class CmdRes {

	private int res = -1;

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}
}
