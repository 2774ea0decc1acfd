package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * Unbind request that sends the login password (MD5). The login fields come from the base request.
 */
public class UnbindEcardReqData extends BaseLoginServiceRequest {

	private String password;

	@Override
	protected JSONObject getDataValue() {
		JSONObject json = new JSONObject();
		json.put("password", password);
		return json;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	protected String getServiceData() {
		// 解绑校园卡，验证码解绑为WD_SZ003
		return "WD_SZ002";
	}
}
