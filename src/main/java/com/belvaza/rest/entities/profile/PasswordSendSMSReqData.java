/*
 * Request object sent through the JsonTransfer and RequestData interfaces. deviceId is filled from
 * the app at construction and callers set mobile. toJsonString serializes both with fastjson, and
 * getRequestMethod supplies the action path.
 */
package com.belvaza.rest.entities.profile;

import com.alibaba.fastjson.JSON;
import com.beldatix.app.support.BaseApp;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;

public class PasswordSendSMSReqData implements JsonTransfer, RequestData {
	private String mobile;
	/**
	 * The field initializer runs on every construction, so each instance picks up the device id
	 * unless setDeviceId later replaces it.
	 */
	private String deviceId = AppUtils.getDeviceId(BaseApp.getInstance());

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

		return "cam_iface40/sendCaptchaFromPassword.action";
	}

}
