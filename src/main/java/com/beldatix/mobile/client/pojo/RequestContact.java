/*
 * Builds the session-bound request that loads contacts for one organisation. toJsonString sends
 * the session id, orgId and version as a JSON body to the loadContact method.
 */
package com.beldatix.mobile.client.pojo;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.simp.SessionRequestData;

public class RequestContact extends SessionRequestData implements JsonTransfer{

	private String orgId;
	
	/**
	 * Defaults to 1, so this value is sent when setVersion is never called.
	 */
	private int version = 1;
	
	public String getOrgId() {
		return orgId;
	}

	public int getVersion() {
		return version;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	@Override
	public String toJsonString() {
		// Called before the body is built, so the session is checked before its id is read into
		// m_session.
		checkSession();
		JSONObject json = new JSONObject();
		json.put("m_session", getSessionId());
		json.put("orgId", orgId);
		json.put("version", version);
		return json.toString();
	}

	@Override
	public String getRequestMethod() {
		return "m/p.do?method=loadContact";
	}
	
}
