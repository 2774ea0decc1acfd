package com.drarara.mobile.ncp.ble.watchdata.util.network.base.response;

import com.alibaba.fastjson.JSON;

/**
 * TSM 应答外层：resultCode 为 IResponse.RESULT_SUCCESS 时成功
 */
public class CommonResp implements IResponse {

	private int resultCode;
	private String resultMessage;

	public CommonResp() {
	}

	public CommonResp(int resultCode, String resultMessage) {
		this.resultCode = resultCode;
		this.resultMessage = resultMessage;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
