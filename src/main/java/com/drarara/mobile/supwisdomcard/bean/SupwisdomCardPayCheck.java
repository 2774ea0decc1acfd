/*
 * Builds the payment-check request for the path in SERVICE. It identifies an earlier payment by
 * refno together with school, outid and gid, and stamps the current time at construction. It
 * carries sign_method "RSA" and a sign that stays null until setSign.
 */
package com.drarara.mobile.supwisdomcard.bean;

import cn.drarara.hce.util.DateUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SupwisdomCardPayCheck implements Serializable {

	@JSONField(serialize = false)
	public static final String SERVICE = "/hce/cardpaycheck";

	private static final long serialVersionUID = 1L;

	private String schoolcode;
	private String outid;
	private String gid;
	private String sign_method = "RSA";
	private String refno;
	/**
	 * Filled by the four-argument constructor from DateUtil.getCurrDateTime(); the no-argument
	 * constructor leaves it null.
	 */
	private String timestamp;
	/**
	 * Null until setSign, and with fastjson's defaults a null sign is left out of toString output.
	 */
	private String sign;

	public SupwisdomCardPayCheck() {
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

	/**
	 * Same shape as the card-payment request without amount, and sign still has to be set
	 * separately.
	 */
	public SupwisdomCardPayCheck(String schoolcode, String outid, String gid, String refno) {
		this.schoolcode = schoolcode;
		this.outid = outid;
		this.gid = gid;
		this.refno = refno;
		this.timestamp = DateUtil.getCurrDateTime();
	}
}
