/*
 * Requests service SY001 with no data object at all: getDataValue returns null instead of an empty
 * JSON object.
 */
package com.belvaza.rest.entities.index;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class IndexReqData extends BaseLoginServiceRequest {

	@Override
	protected JSONObject getDataValue() {
		return null;
	}


	@Override
	protected String getServiceData() {
		return "SY001";
	}


}
