/*
 * Sends a lastUpdateTime string as the only key of the data object for service code SY010.
 */
package com.belvaza.rest.entities.index;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class PeopleGrowthReqData extends BaseLoginServiceRequest {
	private String lastUpdateTime;

	@Override
	protected JSONObject getDataValue() {
		// A fresh object is built on each call, so the field's current value is what gets sent.
		JSONObject json = new JSONObject();
		json.put("lastUpdateTime", lastUpdateTime);
		return json;
	}


	@Override
	protected String getServiceData() {
		return "SY010";
	}


}
