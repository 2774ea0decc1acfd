package ble.sdk.core;

/**
 * Stand-in for the BLE SDK state callback (ble.sdk.core.BleStateListener).
 */
public interface BleStateListener {

	void onScanStart();

	void onScanStop();

	void onOpen();

	void onClose();
}
