/*
 * Holds the current app's type, code and version code and turns them into JSON for the version
 * check call. A caller fills the fields through the setters, then the client layer reads
 * toJsonString and getRequestMethod to send it.
 */
package com.belvaza.rest.entities.regist;

import com.alibaba.fastjson.JSON;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;

public class CheckVersionReqData implements JsonTransfer,RequestData{
	/**APP类型*/
	private String appType;
	/**APPcode*/
	private String appCode;
	/**当前版本*/
	private String appVersionCode;
	
	public String getAppCode() {
		return appCode;
	}
	public String getAppType() {
		return appType;
	}
	public String getAppVersionCode() {
		return appVersionCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
	public void setAppVersionCode(String appVersionCode) {
		this.appVersionCode = appVersionCode;
	}
	@Override
	public String toJsonString() {
		// fastjson serializes through the getters, so each field with a getter becomes a JSON key,
		// and null fields are left out by default.
		return JSON.toJSONString(this);
	}
	@Override
	public String getRequestMethod() {
		return "cam_iface40/checkVersion.action";
	}
}
