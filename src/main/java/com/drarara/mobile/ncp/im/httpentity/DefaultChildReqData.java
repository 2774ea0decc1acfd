/*
 * Request with the same userId and time fields and the same JSON layout as CataLogChildReqData;
 * only the service code returned by getServiceData differs.
 */
package com.drarara.mobile.ncp.im.httpentity;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class DefaultChildReqData extends BaseLoginServiceRequest {

	private String userId;
	private long time;

	@Override
	protected JSONObject getDataValue() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userId", userId);
		jsonObject.put("time", time);
		return jsonObject;
	}

	public long getTime() {
		return time;
	}

	public String getUserId() {
		return userId;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	protected String getServiceData() {
		// Fixed per class; both fields stay null and 0 unless set before the data value is built.
		return "0002";
	}

}
