/*
 * Builds the data object for service code SY_CZ003 from one order number fixed at construction.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class ThirdGetStatusReqData extends BaseLoginServiceRequest {
    /**
     * There is no setter, so each order number needs its own instance.
     */
    private String order_no;

    public ThirdGetStatusReqData(String order_no) {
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
	  return "SY_CZ003";
	}
}
