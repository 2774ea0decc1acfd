/*
 * Logged-in request carrying a nickname. The constructor stores it, getDataValue puts it under
 * "nickname" in the payload, and getServiceData returns the service code.
 */
package com.belvaza.rest.entities.profile;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class GRZL002ReqData extends BaseLoginServiceRequest {
	private String nickname;

	public GRZL002ReqData(String nickname) {
		this.nickname = nickname;
	}

	protected JSONObject getDataValue() {
		JSONObject jsonObject = new JSONObject();
		// new String throws NullPointerException on null, so a null nickname is caught only when
		// the payload is built, not in the constructor.
		jsonObject.put("nickname", new String(this.nickname));
		return jsonObject;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	protected String getServiceData() {
		return "WD_GRZL002";
	}
}
