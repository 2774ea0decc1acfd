/*
 * Request for a logged-in service call that carries only a user id: getDataValue wraps userId in a
 * new JSON object and getServiceData returns the fixed service code "0050".
 */
package com.drarara.mobile.ncp.im.httpentity;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 通讯录分组 (new catalog loader)
 */
public class CataLogGroupReqData extends BaseLoginServiceRequest {

	private String userId;

	@Override
	protected JSONObject getDataValue() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userId", userId);
		return jsonObject;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	protected String getServiceData() {
		return "0050";
	}

}
