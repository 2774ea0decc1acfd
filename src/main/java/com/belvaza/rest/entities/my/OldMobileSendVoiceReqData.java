/*
 * Request object sent through the JsonTransfer and RequestData interfaces. The constructor fills
 * deviceId from the running app instance and callers set mobile. toJsonString then serializes both
 * bean properties with fastjson, and getRequestMethod supplies the fixed action path.
 */
package com.belvaza.rest.entities.my;

import com.alibaba.fastjson.JSON;
import com.beldatix.app.support.BaseApp;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;

public class OldMobileSendVoiceReqData implements JsonTransfer, RequestData {
	private String deviceId;
	private String mobile;

	public OldMobileSendVoiceReqData() {
		// This is read once, at construction, so a later setDeviceId call replaces it before
		// serialization.
		this.deviceId = AppUtils.getDeviceId(BaseApp.getInstance());
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String toJsonString() {
		return JSON.toJSONString(this);
	}

	public String getRequestMethod() {

		return "cam_iface40/sendChangeMobileOldToVoice.action";
	}

}
