package com.belvaza.rest.entities.profile;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * Checks the login password (MD5) before the mobile number is changed, service WD_GRZL009.
 */
public class GRZL009ReqData extends BaseLoginServiceRequest {
	private String password;

	protected JSONObject getDataValue() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("password", password);
		return jsonObject;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	protected String getServiceData() {
		return "WD_GRZL009";
	}
}
