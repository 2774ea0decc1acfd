/*
 * Request asking the server to send an SMS verification code for a bound card, identified by
 * customer code, session and payid. The constructor fixes the command to "userAucSendSMS" through
 * the inherited setCommand, and toString serializes the bean to JSON with fastjson.
 */
package com.drarara.mobile.virtualcard.bean;

import cn.drarara.conmon.request.BaseReq;

import com.alibaba.fastjson.JSON;

/**
 * @Description: 发送短信验证码
 */
public class UnionAucSendSMSReq extends BaseReq {

	private String customerCode;// 用户号
	/**
	 * A long, so an unset payid reads as 0.
	 */
	private long payid;// 绑卡ID
	private String sessionId;

	public UnionAucSendSMSReq() {
		setCommand("userAucSendSMS");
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
