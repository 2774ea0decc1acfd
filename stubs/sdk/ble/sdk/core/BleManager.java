/*
 * Wraps one Android BluetoothAdapter and at most one BluetoothGatt. connect() closes any earlier
 * gatt before connectGatt. Every service, characteristic and descriptor call goes through the
 * current gatt, giving an empty list, false or no action while there is none, or when UUID text
 * does not parse. The constructor registers an adapter-state receiver that forwards STATE_ON and
 * STATE_OFF to the listener. Only release() unregisters it, after stopping any scan and closing
 * the gatt.
 */
package ble.sdk.core;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the BLE SDK manager (ble.sdk.core.BleManager), which no registry here serves. It hands
 * each call on to Android's own Bluetooth classes: the adapter from BluetoothManager, startLeScan,
 * BluetoothDevice.connectGatt and the BluetoothGatt services, characteristics and descriptors. Where
 * the host has no adapter, or it is off, BLE reports off and scans find nothing.
 */
public class BleManager {
	/** The client configuration descriptor (0x2902) written when no descriptor is named. */
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public BluetoothAdapter bluetoothAdapter;
	/** Characteristics that can notify, gathered as the caller lists them. */
	public List<String> notifyCharList = new ArrayList<String>();
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BleStateListener stateListener;
	private BleScanCallback scanCallback;
	private boolean scanning;
	private BluetoothGatt gatt;
	private boolean connected;
	private boolean receiving;

	private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			if (scanCallback != null) {
				scanCallback.onFindDevice(device, rssi, scanRecord);
			}
		}
	};

	private final Runnable scanTimeout = new Runnable() {
		@Override
		public void run() {
			stopScan();
		}
	};

	private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			if (stateListener == null) {
				return;
			}
			if (state == BluetoothAdapter.STATE_ON) {
				stateListener.onOpen();
			} else if (state == BluetoothAdapter.STATE_OFF) {
				stateListener.onClose();
			}
		}
	};

	public BleManager(Context context) {
		this.context = context;
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = manager == null ? null : manager.getAdapter();
		context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		receiving = true;
	}

	public void setStateListener(BleStateListener listener) {
		this.stateListener = listener;
	}

	public void setScanCallback(BleScanCallback callback) {
		this.scanCallback = callback;
	}

	public boolean isBleSupported() {
		return bluetoothAdapter != null
				&& context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public boolean isBluetoothAvailable() {
		return bluetoothAdapter != null;
	}

	public boolean isEnabled() {
		return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
	}

	/** Asks the user to turn Bluetooth on; the answer comes back to the activity under requestCode. */
	public void requestEnable(int requestCode) {
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
		}
	}

	/** Scans until stopScan, or for durationMillis when that is above 0. */
	public void startScan(long durationMillis) {
		stopScan();
		if (bluetoothAdapter == null) {
			return;
		}
		if (stateListener != null) {
			stateListener.onScanStart();
		}
		scanning = bluetoothAdapter.startLeScan(leScanCallback);
		if (!scanning) {
			if (stateListener != null) {
				stateListener.onScanStop();
			}
		} else if (durationMillis > 0) {
			handler.postDelayed(scanTimeout, durationMillis);
		}
	}

	public void stopScan() {
		handler.removeCallbacks(scanTimeout);
		if (!scanning) {
			return;
		}
		scanning = false;
		bluetoothAdapter.stopLeScan(leScanCallback);
		if (stateListener != null) {
			stateListener.onScanStop();
		}
	}

	/** Starts a connection; the outcome comes later through callback. */
	public boolean connect(String address, final BluetoothGattCallback callback) {
		if (bluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			return false;
		}
		closeGatt();
		gatt = bluetoothAdapter.getRemoteDevice(address).connectGatt(context, false, new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				if (g == gatt) {
					connected = newState == BluetoothProfile.STATE_CONNECTED;
				}
				callback.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				callback.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				callback.onCharacteristicRead(g, c, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				callback.onCharacteristicWrite(g, c, status);
			}

			@Override
			public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
				callback.onCharacteristicChanged(g, c);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				callback.onDescriptorWrite(g, d, status);
			}
		});
		return gatt != null;
	}

	public BluetoothDevice getConnectedDevice() {
		return gatt != null && connected ? gatt.getDevice() : null;
	}

	public void discoverServices() {
		if (gatt != null) {
			gatt.discoverServices();
		}
	}

	public List<String> getServiceUuids() {
		List<String> result = new ArrayList<String>();
		if (gatt != null) {
			for (BluetoothGattService service : gatt.getServices()) {
				result.add(service.getUuid().toString());
			}
		}
		return result;
	}

	public List<String> getCharacteristicUuids(String serviceUuid) {
		List<String> result = new ArrayList<String>();
		BluetoothGattService service = gatt == null ? null : gatt.getService(uuid(serviceUuid));
		if (service != null) {
			for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
				String id = c.getUuid().toString();
				result.add(id);
				if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0 && !notifyCharList.contains(id)) {
					notifyCharList.add(id);
				}
			}
		}
		return result;
	}

	public List<String> getDescriptorUuids(String serviceUuid, String characteristicUuid) {
		List<String> result = new ArrayList<String>();
		BluetoothGattCharacteristic c = characteristic(serviceUuid, characteristicUuid);
		if (c != null) {
			for (BluetoothGattDescriptor d : c.getDescriptors()) {
				result.add(d.getUuid().toString());
			}
		}
		return result;
	}

	/** Turns notifications on or off locally and writes the device's descriptor to match. */
	public boolean setNotification(String serviceUuid, String characteristicUuid, String descriptorUuid, boolean enable) {
		BluetoothGattCharacteristic c = characteristic(serviceUuid, characteristicUuid);
		if (c == null || !gatt.setCharacteristicNotification(c, enable)) {
			return false;
		}
		BluetoothGattDescriptor d = c.getDescriptor(TextUtils.isEmpty(descriptorUuid) ? CLIENT_CONFIG : uuid(descriptorUuid));
		if (d == null) {
			return false;
		}
		d.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		return gatt.writeDescriptor(d);
	}

	public boolean writeCharacteristic(String serviceUuid, String characteristicUuid, byte[] value) {
		BluetoothGattCharacteristic c = characteristic(serviceUuid, characteristicUuid);
		return c != null && c.setValue(value) && gatt.writeCharacteristic(c);
	}

	public void readCharacteristic(String serviceUuid, String characteristicUuid) {
		BluetoothGattCharacteristic c = characteristic(serviceUuid, characteristicUuid);
		if (c != null) {
			gatt.readCharacteristic(c);
		}
	}

	public void disconnect() {
		if (gatt != null) {
			gatt.disconnect();
		}
	}

	public void closeGatt() {
		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
		connected = false;
	}

	public void release() {
		stopScan();
		closeGatt();
		if (receiving) {
			receiving = false;
			context.unregisterReceiver(stateReceiver);
		}
	}

	private BluetoothGattCharacteristic characteristic(String serviceUuid, String characteristicUuid) {
		UUID serviceId = uuid(serviceUuid);
		UUID characteristicId = uuid(characteristicUuid);
		BluetoothGattService service = gatt == null || serviceId == null ? null : gatt.getService(serviceId);
		return service == null || characteristicId == null ? null : service.getCharacteristic(characteristicId);
	}

	/** A page's UUID text, or null when it is none. */
	private static UUID uuid(String text) {
		try {
			return UUID.fromString(text);
		} catch (RuntimeException notUuid) {
			return null;
		}
	}
}
