package com.belvaza.rest.entities.message;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * Sends lastUpdateTime under service code XX_SY001. It is a Long and may be null when unset.
 */
public class XXSY001ReqData extends BaseLoginServiceRequest {
	private Long lastUpdateTime;

	@Override
	protected JSONObject getDataValue() {
		JSONObject object = new JSONObject();
		object.put("lastUpdateTime", lastUpdateTime);
		return object;
	}

	public Long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	protected String getServiceData() {
		return "XX_SY001";
	}

}
