/*
 * Logged-in request carrying a signature string. The constructor stores it, getDataValue puts it
 * under "signature" in the payload, and getServiceData returns the service code.
 */
package com.belvaza.rest.entities.profile;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class GRZL003ReqData extends BaseLoginServiceRequest {
	private String signature;

	public GRZL003ReqData(String signature) {
		this.signature = signature;
	}

	protected JSONObject getDataValue() {
		JSONObject jsonObject = new JSONObject();
		// A null signature passes the constructor and setter but throws NullPointerException here,
		// when it is copied into the payload.
		jsonObject.put("signature", new String(this.signature));
		return jsonObject;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	protected String getServiceData() {
		return "WD_GRZL003";
	}
}
