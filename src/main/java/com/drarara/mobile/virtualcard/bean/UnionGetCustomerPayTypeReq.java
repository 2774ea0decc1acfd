/*
 * Request for the payment methods the client supports, sent with the command "getCustomerPayType"
 * and identified by customer code and session.
 */
package com.drarara.mobile.virtualcard.bean;

import cn.drarara.conmon.request.BaseMobileReq;

/**
 * 
 * @Description: 查询客户端支持的支付方式
 *
 */
public class UnionGetCustomerPayTypeReq extends BaseMobileReq {

	private static final long serialVersionUID = 4162611895164461639L;

	public UnionGetCustomerPayTypeReq() {
		setCommand("getCustomerPayType");
	}

	private String customerCode;// 用户号
	private String sessionId;

	public String getCustomerCode() {
		return customerCode;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Calls setCommand itself instead of chaining to this(), so both constructors set the same
	 * command; any new constructor must also set it.
	 */
	public UnionGetCustomerPayTypeReq(String customerCode, String sessionId) {
		setCommand("getCustomerPayType");
		this.customerCode = customerCode;
		this.sessionId = sessionId;
	}

}
