/*
 * Login-service request carrying a user id and a time value. getDataValue packs both into a JSON
 * object under the keys userId and time, and getServiceData supplies a fixed service code.
 */
package com.drarara.mobile.ncp.im.httpentity;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 请求网络数据
 * 
 *
 */
public class CataLogChildReqData extends BaseLoginServiceRequest {
	
	private String userId;
	/**
	 * Stays 0 until setTime is called, just as userId stays null until setUserId.
	 */
	private  long time;
	
	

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
		// Fixed for every instance; this code is all that sets this request apart from
		// DefaultChildReqData, which sends the same fields.
		return "0051";
	}

}
