/*
 * Same shape as the status request but tagged SY_CZ005: one order number, given at construction,
 * becomes the only key of the data object.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class ThirdOrderStatusReqData extends BaseLoginServiceRequest {
   
    /**
     * There is no setter, so the value cannot change after construction.
     */
    private String order_no;

    public ThirdOrderStatusReqData(String order_no) {
        this.order_no = order_no;
    }


	@Override
	protected JSONObject getDataValue() {
		JSONObject json = new JSONObject();
    	json.put("order_no", order_no);
		return json;
	}


	@Override
	protected String getServiceData() {
		return "SY_CZ005";
	}
}
