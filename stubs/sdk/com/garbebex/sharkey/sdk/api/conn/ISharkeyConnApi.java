/*
 * Stand-in for the Sharkey watch/band BLE SDK (com.garbebex.sharkey.sdk), which no registry serves.
 * Only the members the watch payout flow calls. No band is found or connected unless a test hands
 * one over with SharkeyFuncImpl.attach(...).
 */
package com.garbebex.sharkey.sdk.api.conn;

import com.garbebex.sharkey.sdk.Sharkey;

/** The int results are 0 on success. */
public interface ISharkeyConnApi {

	int getConnStatus();

	void connect(Sharkey sharkey);

	void disConnect();

	int handShake(Sharkey sharkey);

	int pair();

	int pairConfirm(String code);

	void setSharkeyPairListener(ISharkeyPairListener listener);

	void setConnStatusListener(ISharkeyConnListener listener);
}
