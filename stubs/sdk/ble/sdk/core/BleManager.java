package ble.sdk.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the BLE SDK manager (ble.sdk.core.BleManager), which no registry here serves. There
 * is no Bluetooth device: BLE is reported unsupported and off, scans find nothing (they only start
 * and stop), connections and GATT operations fail.
 */
public class BleManager {
	public BluetoothAdapter bluetoothAdapter;
	public List<String> notifyCharList = new ArrayList<String>();
	private BleStateListener stateListener;

	public BleManager(Context context) {
	}

	public void setStateListener(BleStateListener listener) {
		this.stateListener = listener;
	}

	public void setScanCallback(BleScanCallback callback) {
	}

	public boolean isBleSupported() {
		return false;
	}

	public boolean isBluetoothAvailable() {
		return false;
	}

	public boolean isEnabled() {
		return false;
	}

	public void requestEnable(int seconds) {
	}

	public void startScan(long durationMillis) {
		if (stateListener != null) {
			stateListener.onScanStart();
			stateListener.onScanStop();
		}
	}

	public void stopScan() {
	}

	public boolean connect(String address, BluetoothGattCallback callback) {
		return false;
	}

	public BluetoothDevice getConnectedDevice() {
		return null;
	}

	public void discoverServices() {
	}

	public List<String> getServiceUuids() {
		return Collections.emptyList();
	}

	public List<String> getCharacteristicUuids(String serviceUuid) {
		return Collections.emptyList();
	}

	public List<String> getDescriptorUuids(String serviceUuid, String characteristicUuid) {
		return Collections.emptyList();
	}

	public boolean setNotification(String serviceUuid, String characteristicUuid, String descriptorUuid, boolean enable) {
		return false;
	}

	public boolean writeCharacteristic(String serviceUuid, String characteristicUuid, byte[] value) {
		return false;
	}

	public void readCharacteristic(String serviceUuid, String characteristicUuid) {
	}

	public void disconnect() {
	}

	public void closeGatt() {
	}

	public void release() {
	}
}
