/*
 * Lets a component receive a ConnectStatus for querying network state.
 */
package com.beldatix.mobile.core;

public interface ConnectStatusAware {

	void setConnectStatus(ConnectStatus connectStatus);
}
