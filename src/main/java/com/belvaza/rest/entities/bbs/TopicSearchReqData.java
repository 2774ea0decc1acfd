/*
 * Topic title search request; getDataValue gives page size, current page and search text to the
 * login-service base class with the service code from getServiceData.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class TopicSearchReqData extends BaseLoginServiceRequest {
	/**
	 * Boxed paging fields stay null until set, so they are put into the data object as null rather
	 * than 0.
	 */
	private Integer currPage;
	private Integer pageSize;
	private String title;// 搜索内容
	
	@Override
    protected JSONObject getDataValue() {
		JSONObject dataObject = new JSONObject();
		dataObject.put("pageSize", pageSize);
		dataObject.put("currPage", currPage);
		dataObject.put("title", title);
		return dataObject;
	}
	
	public Integer getCurrPage() {
		return currPage;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public String getTitle() {
		return title;
	}

	public void setCurrPage(Integer currPage) {
		this.currPage = currPage;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public void setTitle(String title) {
		this.title = title;
	}

    @Override
    protected String getServiceData() {
        return "TXQ_HT002";
    }
}
