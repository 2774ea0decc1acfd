/*
 * Stand-in for the Sharkey watch/band BLE SDK (com.garbebex.sharkey.sdk), which no registry serves.
 * Only the members the watch payout flow calls. No band is found or connected unless a test hands
 * one over with SharkeyFuncImpl.attach(...).
 */
package com.garbebex.sharkey.sdk.api.conn;

import com.garbebex.sharkey.sdk.Sharkey;

import java.util.List;

public interface IScanListener {

	/** macs to leave out of the results */
	List<String> exceptMac();

	/** stat 1: a band found (sharkey set), 0: scan over (sharkey null) */
	void onScan(Sharkey sharkey, int stat);
}
