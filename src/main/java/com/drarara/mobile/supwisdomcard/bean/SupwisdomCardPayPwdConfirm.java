/*
 * Builds the password-confirmation request for a payment at the path in SERVICE. It names the
 * payment by refno, with school, outid and gid, and adds the entered pwd. The constructor stamps
 * the current time, sign_method starts as "RSA", and sign remains null until setSign.
 */
package com.drarara.mobile.supwisdomcard.bean;

import cn.drarara.hce.util.DateUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SupwisdomCardPayPwdConfirm implements Serializable {

	@JSONField(serialize = false)
	public static final String SERVICE = "/hce/cardpaypwdconfirm";

	private static final long serialVersionUID = 1L;

	private String schoolcode;
	private String outid;
	private String gid;
	private String sign_method = "RSA";
	private String refno;
	private String pwd; // 密码
	/**
	 * Filled from DateUtil.getCurrDateTime() by the five-argument constructor; the empty
	 * constructor leaves it null.
	 */
	private String timestamp;
	/**
	 * No constructor assigns it; while null, fastjson's default output leaves the key out.
	 */
	private String sign;

	public SupwisdomCardPayPwdConfirm() {
	}

	public String getGid() {
		return gid;
	}

	public String getOutid() {
		return outid;
	}

	public String getPwd() {
		return pwd;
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

	public void setPwd(String pwd) {
		this.pwd = pwd;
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
	 * Sets every field except sign and sign_method, which keeps its "RSA" default.
	 */
	public SupwisdomCardPayPwdConfirm(String schoolcode, String outid, String gid, String refno, String pwd) {
		this.schoolcode = schoolcode;
		this.outid = outid;
		this.gid = gid;
		this.refno = refno;
		this.pwd = pwd;
		this.timestamp = DateUtil.getCurrDateTime();
	}
}
