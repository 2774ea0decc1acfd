/*
 * Wraps one content string, set through its setter, as the only key of the data object tagged with
 * service code SY011.
 */
package com.belvaza.rest.entities.index;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class BracodeDecodeReqData extends BaseLoginServiceRequest {
	private String content;

	public String getContent() {
		return content;
	}

	@Override
	protected JSONObject getDataValue() {
		JSONObject json = new JSONObject();
		json.put("content", content);
		return json;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	protected String getServiceData() {
		return "SY011";
	}

}
