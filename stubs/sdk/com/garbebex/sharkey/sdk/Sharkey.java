/*
 * Stand-in for the Sharkey watch/band BLE SDK (com.garbebex.sharkey.sdk), which no registry serves.
 * Only the members the watch payout flow calls. No band is found or connected unless a test hands
 * one over with SharkeyFuncImpl.attach(...).
 */
package com.garbebex.sharkey.sdk;

import java.io.Serializable;

/**
 * A band as found by a scan. pairType 0: pair with the code shown on the band, 1: pair by tapping it.
 */
public class Sharkey implements Serializable {

	private String mac;
	private String name;
	private String serNum;
	private String typeName;
	private int pairType;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSerNum() {
		return serNum;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getPairType() {
		return pairType;
	}

	public void setPairType(int pairType) {
		this.pairType = pairType;
	}
}
