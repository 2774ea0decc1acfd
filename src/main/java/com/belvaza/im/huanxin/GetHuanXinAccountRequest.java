package com.belvaza.im.huanxin;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 获取环信帐号
 */
public class GetHuanXinAccountRequest extends BaseLoginServiceRequest {

	@Override
	protected String getServiceData() {
		return "XX_IM003";
	}

	@Override
	protected JSONObject getDataValue() {
		return new JSONObject();
	}
}
