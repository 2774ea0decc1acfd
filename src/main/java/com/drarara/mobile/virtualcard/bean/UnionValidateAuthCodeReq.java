/*
 * Request that checks a CVN2 code for a bound card, sent with the command "validateAuthCode".
 * Unlike UnionCheckSMSReq it carries no password or order number. Fields are filled through
 * setters, and toString renders the bean as JSON with fastjson.
 */
package com.drarara.mobile.virtualcard.bean;

import cn.drarara.conmon.request.BaseReq;

import com.alibaba.fastjson.JSON;

/**
 * @Description: 校验验证码
 */
public class UnionValidateAuthCodeReq extends BaseReq {

	private String customerCode; // 用户号
	/**
	 * A long that defaults to 0 when not set.
	 */
	private long payid;// 绑卡ID
	private String sessionId;
	private String authCode; // CVN2

	public UnionValidateAuthCodeReq() {
		setCommand("validateAuthCode");
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public long getPayid() {
		return payid;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public void setPayid(long payid) {
		this.payid = payid;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}

}
