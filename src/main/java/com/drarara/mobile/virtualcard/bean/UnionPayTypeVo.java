/*
 * Describes one payment method in a user's list: its type code, icon, payid, card number, bank
 * code and name, and a default flag. It implements Serializable, and toString renders it as JSON
 * through fastjson, which reads every getter, isDefaultPay included.
 */
package com.drarara.mobile.virtualcard.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 
 * @Description: 支付方式列表
 *
 */
public class UnionPayTypeVo implements Serializable {
	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A String, so compare it with equals against string values, not with ints.
	 */
	private String type;// -类型 1支付宝支付 2银联 3微信支付
	private String icon;// 银行logo-
	/**
	 * A long that is 0 when absent; passing it to UnionGetPayCodeReq, whose payid is a String,
	 * needs a conversion such as String.valueOf.
	 */
	private long payid;// u卡Id
	private String accNo;// 卡号
	private String issInsCode;// --银行大代码 微信不用
	private String issInsName;// -银行名称-支付宝会返回分行信息 CHINA__WENZHOU_BRANCH
	/**
	 * Defaults to false; fastjson writes it under the key defaultPay, taken from the getter
	 * isDefaultPay.
	 */
	private boolean defaultPay;

	public String getAccNo() {
		return accNo;
	}

	public String getIcon() {
		return icon;
	}

	public String getIssInsCode() {
		return issInsCode;
	}

	public String getIssInsName() {
		return issInsName;
	}

	public long getPayid() {
		return payid;
	}

	public String getType() {
		return type;
	}

	public boolean isDefaultPay() {
		return defaultPay;
	}

	public void setAccNo(String accNo) {
		this.accNo = accNo;
	}

	public void setDefaultPay(boolean defaultPay) {
		this.defaultPay = defaultPay;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIssInsCode(String issInsCode) {
		this.issInsCode = issInsCode;
	}

	public void setIssInsName(String issInsName) {
		this.issInsName = issInsName;
	}

	public void setPayid(long payid) {
		this.payid = payid;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}

}
