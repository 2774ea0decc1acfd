/*
 * Logged-in request carrying a school id. getDataValue puts it under "schoolId", and
 * getServiceData returns the service code.
 */
package com.belvaza.rest.entities.profile;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class GRZL005ReqData extends BaseLoginServiceRequest {
	// 学校ID
	private String schoolId;

	/**
	 * With no setter, this constructor is the only way to set schoolId, and a null here throws
	 * once the payload is built.
	 */
	public GRZL005ReqData(String schoolId) {
		this.schoolId = schoolId;
	}

	protected JSONObject getDataValue() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("schoolId", new String(this.schoolId));
		return jsonObject;
	}

	protected String getServiceData() {

		return "WD_GRZL005";
	}

}
