/*
 * Login-service request for service code WD_SY001 that carries no data value, because getDataValue
 * returns null.
 */
package com.belvaza.rest.entities.my;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class My001ReqData extends BaseLoginServiceRequest{

	@Override
	protected JSONObject getDataValue() {		
		return null;
	}

	@Override
	protected String getServiceData() {
		return "WD_SY001";
	}

}
