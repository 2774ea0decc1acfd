/*
 * Callback contract that receives a device and a numeric connection status: linked, broken or
 * paired.
 */
package com.garbebex.sharkey.ble.callback;

import com.garbebex.sharkey.ble.comm.device.BleDevice;

public interface BleConnListener {

	int STATUS_LINKED = 1;
	int STATUS_BROKEN = 2;
	int STATUS_PAIRED = 3;

	void setConnStatus(int connStatus);
	void setDevice(BleDevice device);
}
