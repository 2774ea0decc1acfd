/*
 * Request bean for the "sw_suspend" service, with the same shape as the status query: school code,
 * user identity, gid, sign, nonce and timestamp. Each constructor generates an 8-character nonce
 * through RandomUtils. toString serializes the bean to JSON with fastjson.
 */
package com.drarara.mobile.supwisdomcard.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.drarara.mobile.supwisdomcard.utils.RandomUtils;

import java.io.Serializable;

public class SupwisdomSuspend implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Marked serialize=false so the service name identifies the call without being written into
	 * the JSON fields.
	 */
	@JSONField(serialize=false)
	public static final String SERVICE = "sw_suspend";
	
	private String sign_method="RSA";
	private String sign;
	/**
	 * Both constructors fill this, so a new instance never starts without a nonce.
	 */
	private String nonce;  
	private String schoolcode; //学校编码
	private String outid;   //	用户统一身份标识
	private String gid;
	private String timestamp;

	public String getGid() {
		return gid;
	}

	public String getNonce() {
		return nonce;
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


	public void setNonce(String nonce) {
		this.nonce = nonce;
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
	
	

	/**
	 * The nonce is generated here as well, so beans built through setters are not left without
	 * one.
	 */
	public SupwisdomSuspend() {
		super();
		this.nonce =RandomUtils.generateString(8);
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}

	/**
	 * sign is not set here; it stays null, and out of the JSON, until setSign is called.
	 */
	public SupwisdomSuspend(String schoolcode, String outid, String gid, String timestamp) {
		super();
		this.schoolcode = schoolcode;
		this.outid = outid;
		this.gid = gid;
		this.nonce = RandomUtils.generateString(8);
		this.timestamp = timestamp;
	}

	
}
