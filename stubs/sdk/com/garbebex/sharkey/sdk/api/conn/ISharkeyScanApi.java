/*
 * Stand-in for the Sharkey watch/band BLE SDK (com.garbebex.sharkey.sdk), which no registry serves.
 * Only the members the watch payout flow calls. No band is found or connected unless a test hands
 * one over with SharkeyFuncImpl.attach(...).
 */
package com.garbebex.sharkey.sdk.api.conn;

public interface ISharkeyScanApi {

	void scan(IScanListener listener);
}
