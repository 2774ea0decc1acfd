package com.icbc.paysdk.model;

/**
 * Stand-in for the ICBC pay SDK's third-party (WeChat/Alipay) request (not served by any registry).
 */
public class ThirdPayReq extends PayReq {

	private String clientType;

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
}
