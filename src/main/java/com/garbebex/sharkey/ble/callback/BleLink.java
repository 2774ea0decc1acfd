/*
 * Link-driver contract: start or stop the link, send raw bytes, register a response callback and
 * report one of the MODE_ statuses.
 */
package com.garbebex.sharkey.ble.callback;

public interface BleLink {

	/**
	 * 以MODE开头的整数，用于代表蓝牙链路的情况或状态
	 */
	int MODE_IDLE = 0;
	int MODE_SCAN = 1;
	int MODE_CONNECT = 2;
	int MODE_BOND = 3;
	
	/**
	 * 开启蓝牙驱动
	 */
	void connect();
	
	/**
	 * 断开驱动
	 */
	void disconnect();
	
	void setResponseListener(ResponseCallback respListener);
	
	boolean send(byte[] request);

	int getLinkStatus();
}
