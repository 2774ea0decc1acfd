/*
 * Logged-in request carrying only a captcha. getDataValue places it under "captcha", and
 * getServiceData returns the service code.
 */
package com.belvaza.rest.entities.profile;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class GRZL010ReqData extends BaseLoginServiceRequest {
	private String captcha;

	public String getCaptcha() {
		return captcha;
	}

	protected JSONObject getDataValue() {
		JSONObject jsonObject = new JSONObject();
		// The captcha must be set through setCaptcha first, or copying null throws
		// NullPointerException.
		jsonObject.put("captcha", new String(this.captcha));
		return jsonObject;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	protected String getServiceData() {

		return "WD_GRZL010";
	}

}
