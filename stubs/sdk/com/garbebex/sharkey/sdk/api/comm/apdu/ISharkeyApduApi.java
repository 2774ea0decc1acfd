/*
 * Stand-in for the Sharkey watch/band BLE SDK (com.garbebex.sharkey.sdk), which no registry serves.
 * Only the members the watch payout flow calls. No band is found or connected unless a test hands
 * one over with SharkeyFuncImpl.attach(...).
 */
package com.garbebex.sharkey.sdk.api.comm.apdu;

import com.garbebex.sharkey.sdk.api.comm.bean.ApduRes;
import com.garbebex.sharkey.sdk.api.comm.bean.CmdRes;

public interface ISharkeyApduApi {

	CmdRes openChannel();

	CmdRes closeChannel();

	ApduRes sendAndReceiveApdu(String apdu);
}
