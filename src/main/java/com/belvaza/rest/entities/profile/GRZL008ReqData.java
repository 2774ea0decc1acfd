/*
 * Logged-in request carrying a captcha and a new password. getDataValue places both in the
 * payload, and getServiceData returns the service code.
 */
package com.belvaza.rest.entities.profile;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class GRZL008ReqData extends BaseLoginServiceRequest {
	private String captcha;
	private String newPassword;

	public String getCaptcha() {
		return captcha;
	}

	protected JSONObject getDataValue() {
		JSONObject jsonObject = new JSONObject();
		// captcha is copied with new String and so must be non-null. newPassword is put as the
		// reference itself, so a null there is sent as a null value without an exception.
		jsonObject.put("captcha", new String(this.captcha));
		jsonObject.put("newPassword", this.newPassword);
		return jsonObject;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	protected String getServiceData() {

		return "WD_GRZL008";
	}

}
