/*
 * Builds the password-free payment status request. Its SERVICE is a bare name rather than the
 * slash path the card-payment requests use. Unlike those requests, its timestamp comes from the
 * caller instead of the clock. sign_method defaults to "RSA", and sign stays null until setSign.
 */
package com.drarara.mobile.supwisdomcard.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SupwisdomCardPwdPayStatus implements Serializable {

	@JSONField(serialize = false)
	public static final String SERVICE = "sw_cardpwdpaystatus";

	private static final long serialVersionUID = 1L;

	private String schoolcode;
	private String outid;
	private String gid;
	private String sign_method = "RSA";
	/**
	 * Set only from the constructor argument or setTimestamp; this class never reads the clock.
	 */
	private String timestamp;
	/**
	 * Null until setSign, so the default JSON output has no sign key.
	 */
	private String sign;

	public SupwisdomCardPwdPayStatus() {
	}

	public String getGid() {
		return gid;
	}

	public String getOutid() {
		return outid;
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
	 * Copies the four arguments as given; sign is not filled here.
	 */
	public SupwisdomCardPwdPayStatus(String schoolcode, String outid, String gid, String timestamp) {
		this.schoolcode = schoolcode;
		this.outid = outid;
		this.gid = gid;
		this.timestamp = timestamp;
	}
}
