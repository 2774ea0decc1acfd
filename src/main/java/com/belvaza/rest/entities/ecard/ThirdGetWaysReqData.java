/*
 * Sends a single type value under service code SY_CZ001, with type given either in the constructor
 * or through the setter.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class ThirdGetWaysReqData extends BaseLoginServiceRequest {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ThirdGetWaysReqData(String type) {
        this.type = type;
    }
    
    /**
     * Leaves type null, so setType must be called before the data object is built, or the payload
     * carries a null type.
     */
    public ThirdGetWaysReqData() {
    }

	@Override
	protected JSONObject getDataValue() {
		JSONObject json = new JSONObject();
    	json.put("type", type);
		return json;
	}



	@Override
	protected String getServiceData() {
		  return "SY_CZ001";
	}
}
