/*
 * Request that submits an SMS verification code or CVN2 for a bound card, and the constructor
 * fixes its command to "userAuc". Callers fill in the customer code, session, payid and authCode
 * through setters, and may add a transaction password and an order number. toString then renders
 * the bean as JSON through fastjson, which reads the getters.
 */
package com.drarara.mobile.virtualcard.bean;

import cn.drarara.conmon.request.BaseReq;

import com.alibaba.fastjson.JSON;

/**
 * @Description: 验证短信验证码
 */
public class UnionCheckSMSReq extends BaseReq {

	private String customerCode;// 用户号
	private long payid;// 绑卡ID
	private String sessionId;
	private String authCode; // 短信验证码/CVN2
	/**
	 * Left null when one-click pay is not being opened; fastjson leaves out null fields by
	 * default, so the field is then absent from the JSON.
	 */
	private String password;// 可选，交易密码，开通一键支付再提交
	/**
	 * Optional like password; a null order number is likewise left out of the toString output.
	 */
	private String orderno;

	// 验证短信验证码
	public UnionCheckSMSReq() {
		setCommand("userAuc");
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public String getOrderno() {
		return orderno;
	}

	public String getPassword() {
		return password;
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

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public void setPassword(String password) {
		this.password = password;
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
