/*
 * Request with an empty JSON data object and a fixed service code, sent by loadDuibaUrl to obtain
 * the page URL.
 */
package com.belvaza.ui.activity.duiba;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class IntergralDuibaRequest extends BaseLoginServiceRequest
{

	@Override
	protected JSONObject getDataValue() {
		return new JSONObject();
	}

	@Override
	protected String getServiceData() {
		return "WD_JFSC001";
	}

	


}
