/*
 * Fixed request under service code 1001 with subAppId 102, command S01004 and an empty param
 * object. This matches the payload shape EcardReqData builds, but without userAppCfgId.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 登录一卡通信息接口请求
 */
public class LoginEcardInfoRequest extends BaseLoginServiceRequest {

	@Override
	protected JSONObject getDataValue() {
		JSONObject data = new JSONObject();
		data.put("subAppId", "102");
		data.put("command", "S01004");
		JSONObject param = new JSONObject();
		data.put("param", param);
		return data;
	}

	@Override
	protected String getServiceData() {
		return "1001";
	}
}
