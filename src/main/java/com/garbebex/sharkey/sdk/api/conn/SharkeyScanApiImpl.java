/*
 * Scans for BLE devices of the supported types and reports them to an IScanListener. scan builds a
 * BleScanner with a device-name-to-type filter and the listener's excluded MAC, and passes itself
 * as the BleConnListener for callbacks. Found devices are converted and reported with code 1,
 * while statuses 1, 2 and 3 are reported as onScan(null, 0). Each create() call returns a new
 * instance, so scans do not share a listener.
 */
package com.garbebex.sharkey.sdk.api.conn;

import com.garbebex.sharkey.ble.comm.device.BleDevice;
import com.garbebex.sharkey.ble.comm.device.DeviceTypeEntity;
import com.garbebex.sharkey.ble.callback.BleConnListener;
import com.garbebex.sharkey.ble.scan.BleScanner;
import com.garbebex.sharkey.config.DefaultDeviceTypeConfig;
import com.garbebex.sharkey.config.DeviceTypeConfig;
import com.garbebex.sharkey.sdk.api.SharkeyConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharkeyScanApiImpl implements BleConnListener, ISharkeyScanApi {
	
	private static final Logger logger = LoggerFactory.getLogger(SharkeyScanApiImpl.class.getSimpleName());
	private BleScanner scanner;
	private IScanListener scanListener;
	private DeviceTypeConfig supportedTypes = new DefaultDeviceTypeConfig();
	
	public static ISharkeyScanApi create() {
		return new SharkeyScanApiImpl();
	}
	
	@Override
	public void scan(IScanListener sl) {
		if (sl == null) {
			throw new IllegalArgumentException("IScanListener is null!");
		}
		scanListener = sl;
		// scanListener is set before startScan because setDevice and setConnStatus use it as soon
		// as callbacks arrive.
		scanner = new BleScanner(collectDeviceTypes(), sl.exceptMac(), this);
		scanner.startScan();
	}

	@Override
	public void setDevice(BleDevice dev) {
		logger.info("onScanDevice: name:{}; type:{}", dev.getName(), dev.getType());
		scanListener.onScan(SharkeyConverter.toSharkey(dev), 1);
	}

	@Override
	public void setConnStatus(int connStatus) {
		// Statuses other than 1, 2 and 3 are ignored and never reach the listener.
		switch (connStatus) {
		case 1:
		case 2:
		case 3:
			scanListener.onScan(null, 0);
			break;
		}
	}
	
	/**
	 * Keys are device names, so if two supported entries share a name, the type seen last in
	 * DeviceTypeEntity.getAll() wins.
	 */
	private Map<String, Integer> collectDeviceTypes() {
		Map<String, Integer> ret = new HashMap<String, Integer>();
		List<DeviceTypeEntity> deviceEntitys = DeviceTypeEntity.getAll();
		List<Integer> types = supportedTypes.getSupportedTypes();
		for (DeviceTypeEntity entity : deviceEntitys) {
			if (types.contains(entity.getType())) {
				ret.put(entity.getName(), entity.getType());
			}
		}
		return ret;
	}
	
}
