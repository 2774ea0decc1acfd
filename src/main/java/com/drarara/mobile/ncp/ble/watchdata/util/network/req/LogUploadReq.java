package com.drarara.mobile.ncp.ble.watchdata.util.network.req;

import cn.drarara.conmon.request.BaseMobileReq;
import cn.drarara.conmon.request.IRequest;

/**
 * 日志上传请求（TSM01099）
 */
public class LogUploadReq extends BaseMobileReq {

	private static final long serialVersionUID = 1L;

	private String customerCode;
	private String unitCode;
	private String description;

	public LogUploadReq(String appId, String channel, String log) {
		setCommand(IRequest.SPTSM_LOG_UPLOAD);
		this.customerCode = appId;
		this.unitCode = channel;
		this.description = log;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public String getDescription() {
		return description;
	}
}
