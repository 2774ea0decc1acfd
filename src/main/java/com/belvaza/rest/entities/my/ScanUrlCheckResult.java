/*
 * Holds the integer verdict of the scanned address check. An unset result reads 0.
 */
package com.belvaza.rest.entities.my;

import java.io.Serializable;

/**
 * 扫码地址校验结果
 */
public class ScanUrlCheckResult implements Serializable {
	private static final long serialVersionUID = 1L;
	// 0：安全地址，其他：不安全
	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
