/*
 * Builds a card-payment request for the path in SERVICE. The six-argument constructor fills
 * school, outid, gid, refno and amount and stamps the time, and sign_method starts as "RSA". sign
 * stays null until setSign is called, and fastjson's defaults omit null fields, so toString output
 * has no sign key before then.
 */
package com.drarara.mobile.supwisdomcard.bean;

import cn.drarara.hce.util.DateUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SupwisdomCardPay implements Serializable {

	@JSONField(serialize = false)
	public static final String SERVICE = "/hce/cardpay";

	private static final long serialVersionUID = 1L;

	private String schoolcode;
	private String outid;
	private String gid;
	private String sign_method = "RSA";
	private String refno;
	/**
	 * Held as a String here, while the payment reply returns amount as an int.
	 */
	private String amount;
	private String timestamp;
	/**
	 * No constructor sets it; only setSign fills it.
	 */
	private String sign;

	public SupwisdomCardPay() {
	}

	public String getAmount() {
		return amount;
	}

	public String getGid() {
		return gid;
	}

	public String getOutid() {
		return outid;
	}

	public String getRefno() {
		return refno;
	}

	public String getSchoolcode() {
		return schoolcode;
	}

	public String getSign() {
		return sign;
	}

	public String getSign_method() {
		return sign_method;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setOutid(String outid) {
		this.outid = outid;
	}

	public void setRefno(String refno) {
		this.refno = refno;
	}

	public void setSchoolcode(String schoolcode) {
		this.schoolcode = schoolcode;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setSign_method(String sign_method) {
		this.sign_method = sign_method;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}

	public SupwisdomCardPay(String schoolcode, String outid, String gid, String timestamp, String refno,
			String amount) {
		this.schoolcode = schoolcode;
		this.outid = outid;
		this.gid = gid;
		this.refno = refno;
		this.amount = amount;
		// The stored timestamp is read from DateUtil.getCurrDateTime() at construction.
		this.timestamp = DateUtil.getCurrDateTime();
	}
}
