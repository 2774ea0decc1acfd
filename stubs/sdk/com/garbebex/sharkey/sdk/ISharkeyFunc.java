/*
 * Stand-in for the Sharkey watch/band BLE SDK (com.garbebex.sharkey.sdk), which no registry serves.
 * Only the members the watch payout flow calls. No band is found or connected unless a test hands
 * one over with SharkeyFuncImpl.attach(...).
 */
package com.garbebex.sharkey.sdk;

import com.garbebex.sharkey.sdk.api.comm.apdu.ISharkeyApduApi;
import com.garbebex.sharkey.sdk.api.conn.ISharkeyConnApi;
import com.garbebex.sharkey.sdk.api.conn.ISharkeyScanApi;

public interface ISharkeyFunc {

	ISharkeyConnApi conn();

	ISharkeyScanApi scan();

	ISharkeyApduApi apdu();
}
