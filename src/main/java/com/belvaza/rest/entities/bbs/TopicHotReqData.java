/*
 * Builds the data part of a hot-topic request: getDataValue wraps the current pageSize in a new
 * JSON object, and getServiceData supplies the fixed service code.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * Asks for the hot topics under TXQ_HT001.
 */
public class TopicHotReqData extends BaseLoginServiceRequest {
	private int pageSize;// 每页条数

	@Override
	protected JSONObject getDataValue() {
		JSONObject dataObject = new JSONObject();
		// pageSize is sent as it stands: 0 if setPageSize was never called, with no lower or upper
		// limit applied here.
		dataObject.put("pageSize", pageSize);
		return dataObject;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	protected String getServiceData() {
		return "TXQ_HT001";
	}
}
