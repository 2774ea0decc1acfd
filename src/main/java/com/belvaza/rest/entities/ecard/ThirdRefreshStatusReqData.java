/*
 * Builds the data object for service code SY_CZ006 from a bill number fixed at construction.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class ThirdRefreshStatusReqData extends BaseLoginServiceRequest {
    private String bill_no;
    
    public ThirdRefreshStatusReqData(String bill_no) {
        this.bill_no = bill_no;
    }

	@Override
	protected JSONObject getDataValue() {
		JSONObject json = new JSONObject();
		// The key is bill_no, unlike the two order-status requests, which send order_no.
		json.put("bill_no", bill_no);
		return json;
	}

	@Override
	protected String getServiceData() {
	   return "SY_CZ006";
	}
}
