/*
 * Carries the fields of a charge request and, through the two overridden hooks of
 * BaseLoginServiceRequest, turns them into a JSON data object tagged with service code SY_CZ002.
 * Callers fill the fields with setters first. getDataValue reads them only when it is called, so a
 * later setter call changes the next payload.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class ThirdChargeReqData extends BaseLoginServiceRequest {
    private String opfare;
    /**
     * 充值通道id
     */
    private String gateway_id;
    /**
     * 充值通道类型
    */
    private String gateway_type;
    private String type;
    /**
     * A primitive long, so if it is never set it goes into the payload as 0 rather than being left
     * out.
     */
    private long userappcfg_id;
    
    
    @Override
	protected JSONObject getDataValue() {
    	// Each call builds a fresh object whose keys match the field names. For example,
    	// setOpfare("10") followed by getDataValue gives opfare "10" alongside the other four
    	// keys.
    	JSONObject json = new JSONObject();
    	json.put("opfare", opfare);
    	json.put("gateway_id", gateway_id);
    	json.put("gateway_type", gateway_type);
    	json.put("type", type);
    	json.put("userappcfg_id", userappcfg_id);
		return json;
	}

	public String getGateway_id() {
        return gateway_id;
    }

    public String getGateway_type() {
        return gateway_type;
    }

    public String getOpfare() {
        return opfare;
    }

    public String getType() {
        return type;
    }

    public long getUserappcfg_id() {
        return userappcfg_id;
    }

    public void setGateway_id(String gateway_id) {
        this.gateway_id = gateway_id;
    }

    public void setGateway_type(String gateway_type) {
        this.gateway_type = gateway_type;
    }

    public void setOpfare(String opfare) {
        this.opfare = opfare;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserappcfg_id(long userappcfg_id) {
        this.userappcfg_id = userappcfg_id;
    }


	@Override
	protected String getServiceData() {
		return "SY_CZ002";
	}
}
