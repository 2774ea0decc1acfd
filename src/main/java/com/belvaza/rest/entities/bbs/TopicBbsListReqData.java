/*
 * Request for one page of posts under a topic; getDataValue gives topicId, lastId and pageSize to
 * the login-service base class with the service code from getServiceData.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class TopicBbsListReqData extends BaseLoginServiceRequest {
	private long topicId;
	/**
	 * Boxed, so unlike the other two fields it stays null until set and is put into the data
	 * object as null.
	 */
	private Long lastId;
	private int pageSize;

	@Override
    protected JSONObject getDataValue() {
		JSONObject dataObject = new JSONObject();
		dataObject.put("topicId", topicId);
		dataObject.put("lastId", lastId);
		dataObject.put("pageSize", pageSize);
		return dataObject;
	}

	public Long getLastId() {
		return lastId;
	}

	public int getPageSize() {
		return pageSize;
	}

	public long getTopicId() {
		return topicId;
	}

	public void setLastId(Long lastId) {
		this.lastId = lastId;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

    @Override
    protected String getServiceData() {
        return "TXQ_HT004";
    }
}
