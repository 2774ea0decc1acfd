/*
 * Request for a payment QR code for a chosen payment method, sent with the command "getPayCode".
 * It carries the customer code, session, payid, device ID and a device type that starts as "1".
 * Both constructors set the command, and the four-argument one fills every field except the device
 * type.
 */
package com.drarara.mobile.virtualcard.bean;

import cn.drarara.conmon.request.BaseMobileReq;

/**
 *
 * @Description: 获取订单支付条码
 *
 */
public class UnionGetPayCodeReq extends BaseMobileReq {

	private static final long serialVersionUID = 4162611895164461639L;

	public UnionGetPayCodeReq() {
		setCommand("getPayCode");
	}

	private String customerCode;// 用户号
	private String sessionId;

	/** 银联Id  关联银联 绑定银行卡方式传#银行卡流水号/微信传3*/
	private String payid;

	private String deviceID;
	/** 设备类型 1手机 2车机 3手表*/
	private String deviceType = "1";

	public String getCustomerCode() {
		return customerCode;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getPayid() {
		return payid;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * payid is a String here, unlike the long payid in the SMS requests, so it can hold the
	 * '#'-prefixed card serial or the WeChat value noted at the field.
	 */
	public void setPayid(String payid) {
		this.payid = payid;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Leaves deviceType at its initial "1", so a caller for another kind of device must call
	 * setDeviceType after construction.
	 */
	public UnionGetPayCodeReq(String customerCode, String sessionId, String payid, String deviceID) {
		setCommand("getPayCode");
		this.customerCode = customerCode;
		this.sessionId = sessionId;
		this.payid = payid;
		this.deviceID = deviceID;
	}

}
