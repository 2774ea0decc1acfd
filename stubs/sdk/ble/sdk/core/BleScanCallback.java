package ble.sdk.core;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the BLE SDK scan callback (ble.sdk.core.BleScanCallback).
 */
public interface BleScanCallback {

	void onFindDevice(BluetoothDevice device, int rssi, byte[] scanRecord);
}
