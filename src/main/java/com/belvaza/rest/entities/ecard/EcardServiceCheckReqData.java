/*
 * Request for service TY_006 with no fields of its own; getDataValue returns null rather than an
 * empty object.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 一卡通具体服务开通检测请求
 */
public class EcardServiceCheckReqData extends BaseLoginServiceRequest {

	@Override
	protected JSONObject getDataValue() {
		return null;
	}

	@Override
	protected String getServiceData() {
		return "TY_006";
	}

}
