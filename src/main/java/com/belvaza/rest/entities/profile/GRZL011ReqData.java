/*
 * Logged-in request carrying a captcha and a mobile number. getDataValue places both in the
 * payload, and getServiceData returns the service code.
 */
package com.belvaza.rest.entities.profile;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class GRZL011ReqData extends BaseLoginServiceRequest {
	private String captcha;
	private String mobile;

	public String getCaptcha() {
		return captcha;
	}

	protected JSONObject getDataValue() {
		JSONObject jsonObject = new JSONObject();
		// Both fields are copied with new String, so both setters must be called first; a null in
		// either throws NullPointerException.
		jsonObject.put("captcha", new String(this.captcha));
		jsonObject.put("mobile", new String(this.mobile));
		return jsonObject;
	}

	public String getMobile() {
		return mobile;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	protected String getServiceData() {

		return "WD_GRZL011";
	}

}
