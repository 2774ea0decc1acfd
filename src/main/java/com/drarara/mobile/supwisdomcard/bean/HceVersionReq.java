/*
 * Mobile request bean whose constructor sets the command to IRequest.SPTSM_HCE_VERSION, so each
 * instance only needs its customer code and session id filled in before use.
 */
package com.drarara.mobile.supwisdomcard.bean;

import cn.drarara.conmon.request.BaseMobileReq;
import cn.drarara.conmon.request.IRequest;

/**
 * 查询树维虚拟卡版本号请求
 */
public class HceVersionReq extends BaseMobileReq {

	private static final long serialVersionUID = 1L;

	private String customerCode;

	private String sessionId;

	public HceVersionReq() {
		setCommand(IRequest.SPTSM_HCE_VERSION);
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
