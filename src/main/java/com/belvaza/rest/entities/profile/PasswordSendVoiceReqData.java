/*
 * Request object sent through the JsonTransfer and RequestData interfaces. The constructor fills
 * deviceId from the running app and callers set mobile. toJsonString serializes both bean
 * properties with fastjson, and getRequestMethod supplies the action path.
 */
package com.belvaza.rest.entities.profile;

import com.alibaba.fastjson.JSON;
import com.beldatix.app.support.BaseApp;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;

public class PasswordSendVoiceReqData implements JsonTransfer, RequestData {
	private String mobile;
	private String deviceId;

	public PasswordSendVoiceReqData() {
		// This is read once, here, so a setDeviceId call made before serialization overrides it.
		this.deviceId = AppUtils.getDeviceId(BaseApp.getInstance());
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public String getMobile() {
		return this.mobile;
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

		return "cam_iface40/sendCaptchaFromPasswordToVoice.action";
	}
}
