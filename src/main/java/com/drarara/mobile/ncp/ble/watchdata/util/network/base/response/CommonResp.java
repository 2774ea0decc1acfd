/*
 * Adds nothing to BaseResp beyond implementing IResponse, and forwards the code-and-message
 * constructor to it.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.network.base.response;

import cn.drarara.conmon.response.BaseResp;

/**
 * TSM 应答外层：resultCode 为 IResponse.RESULT_SUCCESS 时成功
 */
public class CommonResp extends BaseResp implements IResponse {

	public CommonResp() {
	}

	public CommonResp(int resultCode, String resultMessage) {
		super(resultCode, resultMessage);
	}
}
