/*
 * Logged-in request carrying a captcha, a mobile number and a password. getDataValue places all
 * three in the payload, and getServiceData returns the service code.
 */
package com.belvaza.rest.entities.profile;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class GRZL012ReqData extends BaseLoginServiceRequest {
	private String captcha;
	private String mobile;
	private String password;

	public String getCaptcha() {
		return captcha;
	}

	@Override
	protected JSONObject getDataValue() {

		// Unlike the neighbouring requests, the fields are put without new String copies. Any
		// field left null therefore goes into the payload as a null value instead of throwing.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("captcha", captcha);
		jsonObject.put("mobile", mobile);
		jsonObject.put("password", password);
		return jsonObject;
	}

	public String getMobile() {
		return mobile;
	}

	@Override
	protected String getServiceData() {
		return "WD_GRZL012";
	}

	public String getPassword() {

		return password;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
