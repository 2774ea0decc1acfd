/*
 * Stand-in for the Sharkey watch/band BLE SDK (com.garbebex.sharkey.sdk), which no registry serves.
 * Only the members the watch payout flow calls. No band is found or connected unless a test hands
 * one over with SharkeyFuncImpl.attach(...).
 */
package com.garbebex.sharkey.sdk.api.comm.bean;

import java.util.List;

public class ApduRes extends CmdRes {

	private List<String> apduResps;

	public List<String> getApduResps() {
		return apduResps;
	}

	public void setApduResps(List<String> apduResps) {
		this.apduResps = apduResps;
	}
}
