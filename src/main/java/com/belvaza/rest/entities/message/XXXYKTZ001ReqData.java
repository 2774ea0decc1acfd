package com.belvaza.rest.entities.message;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class XXXYKTZ001ReqData extends BaseLoginServiceRequest {

	/**
	 * Returns null because this request has no data fields of its own.
	 */
	@Override
	protected JSONObject getDataValue() {
		return null;
	}

	@Override
	protected String getServiceData() {
		return "XX_XYKTZ001";
	}

}
