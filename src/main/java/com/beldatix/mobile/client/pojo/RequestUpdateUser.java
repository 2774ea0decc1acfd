/*
 * Builds the session-bound request that changes one user attribute. It sends the attribute name
 * and its new value as JSON to saveEditUserInfo.
 */
package com.beldatix.mobile.client.pojo;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.simp.SessionRequestData;

public class RequestUpdateUser extends SessionRequestData implements JsonTransfer{

	/**
	 * These constants hold attribute names that callers can pass to setAttributeName. Nothing
	 * checks that the name is one of them, so any string is sent as given.
	 */
	public static final String ATTR_NAME_EMAIL = "email";
	
	public static final String ATTR_NAME_PERSON_SAY = "person_say";
	
	public static final String ATTR_NAME_SEX = "sex";
	
	private String attributeName;
	
	private String value;

	public RequestUpdateUser() {
		super();
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Unlike the other request classes here, these setters return void, so they cannot be chained.
	 */
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	@Override
	public String toJsonString() {
		checkSession();
		JSONObject json = new JSONObject();
		json.put("m_session", getSessionId());
		json.put("attributeName", attributeName);
		json.put("value", value);
		return json.toString();
	}
	
	@Override
	public String getRequestMethod() {
		return "m/p.do?method=saveEditUserInfo";
	}

}
