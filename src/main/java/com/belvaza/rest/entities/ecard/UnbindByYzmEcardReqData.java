/*
 * Sends a captcha value, set through its setter, as the only key of the data object for service
 * code WD_SZ003.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class UnbindByYzmEcardReqData extends BaseLoginServiceRequest {

	private String captcha;

	@Override
	protected JSONObject getDataValue() {
		JSONObject json = new JSONObject();
		// Put as null if setCaptcha was never called.
		json.put("captcha", captcha);
		return json;
	}

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	@Override
	protected String getServiceData() {
		return "WD_SZ003";
	}
}
