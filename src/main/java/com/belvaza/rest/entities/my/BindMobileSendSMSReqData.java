/*
 * Carries a mobile number and a device id for the sendBindMobile.action request path, and sends
 * them as a JSON object with two keys.
 */
package com.belvaza.rest.entities.my;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.app.support.BaseApp;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;

public class BindMobileSendSMSReqData implements JsonTransfer, RequestData{
	
	private String mobile;			//手机号
	/**
	 * Evaluated once for each instance when it is constructed; setDeviceId replaces it afterwards.
	 */
	private String deviceId= AppUtils.getDeviceId(BaseApp.getInstance());
	
	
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
		JSONObject object = new JSONObject();
		// The keys are set by hand, so only these two are sent, and fastjson's default map output
		// leaves out a null mobile.
		object.put("mobile", mobile);
		object.put("deviceId", deviceId);
		return object.toJSONString();
	}


	@Override
	public String getRequestMethod() {
		return "cam_iface40/sendBindMobile.action";
	}

}
