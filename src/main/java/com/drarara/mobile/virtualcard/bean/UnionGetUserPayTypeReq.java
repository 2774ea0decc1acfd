/*
 * Request for the payment methods a user has already bound, sent with the command "getUserPayType"
 * and identified by customer code and session.
 */
package com.drarara.mobile.virtualcard.bean;

import cn.drarara.conmon.request.BaseMobileReq;

/**
 * 
 * @Description: UnionGetUserPayTypeReq
 *
 */
public class UnionGetUserPayTypeReq extends BaseMobileReq {

	private static final long serialVersionUID = 4162611895164461639L;

	public UnionGetUserPayTypeReq() {
		setCommand("getUserPayType");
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
	 * Sets the command itself, as the no-argument constructor does, so both ways of building the
	 * request send the same command.
	 */
	public UnionGetUserPayTypeReq(String customerCode, String sessionId) {
		setCommand("getUserPayType");
		this.customerCode = customerCode;
		this.sessionId = sessionId;
	}

}
