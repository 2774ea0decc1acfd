package com.belvaza.rest.entities.message;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * Sends fromReqId under service code XX_HY003. fromReqId is a Long, so it is null until set.
 */
public class DeleteFriendNoticeReqData extends BaseLoginServiceRequest {
	private Long fromReqId;

	@Override
	protected JSONObject getDataValue() {
		JSONObject object = new JSONObject();
		object.put("fromReqId", fromReqId);
		return object;
	}

	public Long getFromReqId() {
		return fromReqId;
	}

	public void setFromReqId(Long fromReqId) {
		this.fromReqId = fromReqId;
	}

	@Override
	protected String getServiceData() {
		return "XX_HY003";
	}

}
