/*
 * Logged-in service request carrying one suggestions string. getDataValue packs it into a JSON
 * object under the key "suggestions", and getServiceData returns the matching service code.
 */
package com.belvaza.rest.entities.my;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class Set001ReqData extends BaseLoginServiceRequest {
	private String suggestions;

	public Set001ReqData(String suggestions) {
		this.suggestions = suggestions;
	}

	protected JSONObject getDataValue() {
		JSONObject jsonObject = new JSONObject();
		// The String copy constructor throws NullPointerException on null, so suggestions must be
		// non-null by the time the payload is built.
		jsonObject.put("suggestions", new String(this.suggestions));
		return jsonObject;
	}

	public String getSuggestions() {
		return suggestions;
	}

	public void setSuggestions(String suggestions) {
		this.suggestions = suggestions;
	}

	protected String getServiceData() {

		return "WD_SZ001";
	}

}
