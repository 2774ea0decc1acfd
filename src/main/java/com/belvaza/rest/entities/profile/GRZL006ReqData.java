/*
 * Logged-in request that sends one switch setting. The caller sets switchType and switchValue
 * through setters, getDataValue places both in the payload, and getServiceData returns the service
 * code.
 */
package com.belvaza.rest.entities.profile;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class GRZL006ReqData extends BaseLoginServiceRequest {
	private String switchType;
	private boolean switchValue;

	/**
	 * There is no constructor, so switchType must be set before this runs or the copy throws
	 * NullPointerException. switchValue is primitive and goes out as false if never set.
	 */
	protected JSONObject getDataValue() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("switchType", new String(this.switchType));
		jsonObject.put("switchValue", Boolean.valueOf(this.switchValue));
		return jsonObject;
	}

	public String getSwitchType() {
		return switchType;
	}

	public boolean isSwitchValue() {
		return switchValue;
	}

	public void setSwitchType(String switchType) {
		this.switchType = switchType;
	}

	public void setSwitchValue(boolean switchValue) {
		this.switchValue = switchValue;
	}

	protected String getServiceData() {

		return "WD_GRZL006";
	}

}
