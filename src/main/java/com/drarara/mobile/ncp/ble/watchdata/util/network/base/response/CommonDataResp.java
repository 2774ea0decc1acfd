/*
 * Extends CommonResp with one data string. Both constructors forward to the parent and leave data
 * null until setData is called.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.network.base.response;

/**
 * 带数据的 TSM 应答，data 为交易结果 JSON
 */
public class CommonDataResp extends CommonResp {

	private String data;

	public CommonDataResp() {
	}

	public CommonDataResp(int resultCode, String resultMessage) {
		super(resultCode, resultMessage);
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
