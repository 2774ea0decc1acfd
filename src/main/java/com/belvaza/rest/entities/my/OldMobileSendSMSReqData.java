/*
 * Carries a mobile number and the device id for the sendChangeMobileOld.action request path.
 */
package com.belvaza.rest.entities.my;

import com.alibaba.fastjson.JSON;
import com.beldatix.app.support.BaseApp;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;

public class OldMobileSendSMSReqData implements JsonTransfer, RequestData{
	private String mobile;			//原手机号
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
		// fastjson reads the public getters, so the output holds mobile, deviceId and
		// requestMethod, and it drops a null mobile by default.
		return JSON.toJSONString(this);
	}
	@Override
	public String getRequestMethod() {
		return "cam_iface40/sendChangeMobileOld.action";
	}
	

}
