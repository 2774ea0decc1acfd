package com.drarara.mobile.ncp.ble.watchdata.util.network.req;

import cn.drarara.conmon.request.BaseMobileReq;
import cn.drarara.conmon.request.IRequest;

/**
 * TSM 透传请求（TSM01008）：transMsg 为交易名（service），tlvData 为交易参数（JSON），appId/channel 为用户号与单位号
 */
public class LKDataTransferReq extends BaseMobileReq {

	private static final long serialVersionUID = 1L;

	private String service;
	private String customerCode;
	private String unitCode;
	private String data;

	public LKDataTransferReq(String transMsg, String appId, String channel, String tlvData) {
		setCommand(IRequest.SPTSM_DATATRANSFER_BELVAZA);
		this.service = transMsg;
		this.customerCode = appId;
		this.unitCode = channel;
		this.data = tlvData;
	}

	public String getService() {
		return service;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public String getData() {
		return data;
	}
}
