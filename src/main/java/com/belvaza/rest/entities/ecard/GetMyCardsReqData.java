/*
 * Request for service SY_CZ007 that sends an empty JSON object as its payload, where the TY_006
 * request sends null.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 获取我的卡
 */
public class GetMyCardsReqData extends BaseLoginServiceRequest {

	@Override
	protected JSONObject getDataValue() {
		JSONObject data = new JSONObject();
		return data;
	}

	@Override
	protected String getServiceData() {

		return "SY_CZ007";
	}

}
