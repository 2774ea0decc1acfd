/*
 * Builds the data part of a topic-detail request: each getDataValue call puts the current id into
 * a new JSON object, and getServiceData names the service.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * Asks for one topic's details by id under TXQ_HT003.
 */
public class TopicDetailReqData extends BaseLoginServiceRequest {
	private long id;// 话题编号

	@Override
	protected JSONObject getDataValue() {
		JSONObject dataObject = new JSONObject();
		// Because id is a primitive long, an id that was never set is sent as 0.
		dataObject.put("id", id);
		return dataObject;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	protected String getServiceData() {
		return "TXQ_HT003";
	}
}
