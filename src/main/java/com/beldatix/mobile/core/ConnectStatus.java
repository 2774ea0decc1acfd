/*
 * Reports the current network state: whether any connection exists, and whether it is Wi-Fi or
 * mobile.
 */
package com.beldatix.mobile.core;

public interface ConnectStatus {

	boolean isConnected();
	
	boolean isWifi();
	
	boolean isMobile();
}
