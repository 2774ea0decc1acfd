/*
 * Request body that asks for a registration captcha by SMS, holding the mobile number and a device
 * id and serialized to JSON for the sendCaptchaFromRegister call.
 */
package com.belvaza.rest.entities.regist;

import com.alibaba.fastjson.JSON;
import com.beldatix.app.support.BaseApp;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;

public class RegistSendSMSReqData implements JsonTransfer, RequestData{
	private String mobile;
	private String deviceId;
	/**
	 * The device id is read from the app instance when the object is built, so callers only need
	 * to set the mobile number, though setDeviceId can still replace it.
	 */
	public RegistSendSMSReqData(){
		deviceId = AppUtils.getDeviceId(BaseApp.getInstance());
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
	@Override
	public String toJsonString() {
		 return JSON.toJSONString(this);
	}
	@Override
	public String getRequestMethod() {
		return "cam_iface40/sendCaptchaFromRegister.action";
	}
}
