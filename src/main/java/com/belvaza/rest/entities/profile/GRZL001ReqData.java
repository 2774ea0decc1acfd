/*
 * Logged-in request carrying a gender value. The constructor stores it, getDataValue puts it under
 * "gender" in the payload, and getServiceData returns the service code.
 */
package com.belvaza.rest.entities.profile;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class GRZL001ReqData extends BaseLoginServiceRequest {
	private String gender;

	public GRZL001ReqData(String gender) {
		this.gender = gender;
	}

	protected JSONObject getDataValue() {
		JSONObject jsonObject = new JSONObject();
		// Copying a null gender throws NullPointerException, so a null constructor argument fails
		// only here, when the payload is built.
		jsonObject.put("gender", new String(this.gender));
		return jsonObject;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	protected String getServiceData() {
		return "WD_GRZL001";
	}
}
