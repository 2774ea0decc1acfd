/*
 * Builds the version check request: chained setters fill the app code, type and version code,
 * getRequestMethod gives the endpoint path, and toJsonString writes the body that is sent there.
 */
package com.belvaza.rest.entities.update;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;

public class UpdaterReqData implements RequestData, JsonTransfer {

	private String appCode;
	private int appType = 0;
	private int appVersionCode = 0;
	private Boolean type;

	public String getAppCode() {
		return appCode;
	}

	public int getAppType() {
		return appType;
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}
	
	public Boolean getType() {
		return type;
	}

	public UpdaterReqData setAppCode(String appCode) {
		this.appCode = appCode;
		return this;
	}

	public UpdaterReqData setAppType(int appType) {
		this.appType = appType;
		return this;
	}

	public UpdaterReqData setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
		return this;
	}

	
	/**
	 * Returns nothing, so unlike the other setters it cannot sit in a chain and must be called as
	 * its own statement.
	 */
	public void setType(Boolean type) {
		this.type = type;
	}

	@Override
	public String getRequestMethod() {
		return "cam_iface40/checkVersion.action";
	}

	@Override
	public String toJsonString() {
		JSONObject json = new JSONObject();
		json.put("appCode", appCode);
		// Both numeric fields are sent as strings, so a version code of 12 goes out as "12", not
		// as the number 12.
		json.put("appType", String.valueOf(appType));
		json.put("appVersionCode", String.valueOf(appVersionCode));
		// type is a nullable Boolean and is put as is; fastjson leaves null entries out by
		// default, so an unset appCode or type is omitted from the text.
		json.put("type", type);

		return json.toJSONString();
	}

}
