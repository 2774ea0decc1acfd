/*
 * Carries the mobile number, password and validation code for registration, which is posted to
 * m/reg.do. It implements RequestData directly rather than the session base class, so no session
 * id is involved. Its parameters are sent as a flat string map rather than as JSON.
 */
package com.beldatix.mobile.client.pojo;

import com.beldatix.mobile.client.MapTransfer;
import com.beldatix.mobile.client.RequestData;

import java.util.HashMap;
import java.util.Map;

public class RequestRegister implements RequestData, MapTransfer {

	private String mobile;
	
	private String password;
	
	private String validCode;
	
	public RequestRegister() {}

	public String getMobile() {
		return mobile;
	}

	public String getPassword() {
		return password;
	}

	public String getValidCode() {
		return validCode;
	}

	public RequestRegister setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}

	public RequestRegister setPassword(String password) {
		this.password = password;
		return this;
	}

	public RequestRegister setValidCode(String validCode) {
		this.validCode = validCode;
		return this;
	}

	@Override
	public Map<String, String> toMap() {
		// Keys match the field names. A field that was never set is stored with a null value,
		// because HashMap accepts nulls.
		Map<String, String> params = new HashMap<String, String>(2);
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("validCode", validCode);
		return params;
	}

	@Override
	public String toString() {
		// Writes all three fields in one bracketed line, for example "[mobile=123, password=x,
		// validCode=9]".
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		builder.append("mobile=").append(mobile);
		builder.append(", password=").append(password);
		builder.append(", validCode=").append(validCode);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public String getRequestMethod() {
		return "m/reg.do";
	}
	
}
