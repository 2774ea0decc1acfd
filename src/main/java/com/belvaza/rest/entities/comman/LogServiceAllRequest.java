/*
 * Request that sends a batch of click records as one string under the key clickData, tagged with
 * service code TY_003; the format inside that string is left to the caller.
 */
package com.belvaza.rest.entities.comman;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 批量上报点击日志
 */
public class LogServiceAllRequest extends BaseLoginServiceRequest {

	private String clickData;

	@Override
	protected JSONObject getDataValue() {
		JSONObject data = new JSONObject();
		data.put("clickData", clickData);
		return data;
	}

	@Override
	protected String getServiceData() {
		return "TY_003";
	}

	public String getClickData() {
		return clickData;
	}

	public void setClickData(String clickData) {
		this.clickData = clickData;
	}

}
