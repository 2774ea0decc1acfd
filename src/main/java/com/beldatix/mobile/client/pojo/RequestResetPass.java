/*
 * Builds the session-bound request that resets a login's password. It sends the session id,
 * loginId and new password as JSON to the resetPassword method, and its setters return this for
 * chaining.
 */
package com.beldatix.mobile.client.pojo;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.simp.SessionRequestData;

public class RequestResetPass extends SessionRequestData implements JsonTransfer{

	private String loginId, password;

	public String getLoginId() {
		return loginId;
	}

	public String getPassword() {
		return password;
	}

	public RequestResetPass setLoginId(String loginId) {
		this.loginId = loginId;
		return this;
	}

	public RequestResetPass setPassword(String password) {
		this.password = password;
		return this;
	}
	
	@Override
	public String toJsonString() {
		// The session is checked before any JSON is built, so an invalid session stops the request
		// before a body exists.
		checkSession();
		JSONObject json = new JSONObject();
		json.put("m_session", getSessionId());
		json.put("password", password);
		json.put("loginId", loginId);
		return json.toString();
	}

	@Override
	public String getRequestMethod() {
		return "m/p.do?method=resetPassword";
	}
	
}
