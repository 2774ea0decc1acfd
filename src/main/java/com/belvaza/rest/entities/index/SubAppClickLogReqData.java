/*
 * Builds the request for a sub-app click log. It gives its base request class a JSON payload
 * holding only appid, plus the fixed service code "SY008".
 */
package com.belvaza.rest.entities.index;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 *         日志统计接口数据
 */
public class SubAppClickLogReqData extends BaseLoginServiceRequest {
	private String appid;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	@Override
	protected JSONObject getDataValue() {
		// A fresh object is built on every call, so a later setAppid shows up in the next payload.
		JSONObject log = new JSONObject();
		log.put("appid", appid);
		return log;
	}

	@Override
	protected String getServiceData() {
		return "SY008";
	}

}
