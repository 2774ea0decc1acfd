/*
 * Paged list request for service code TXQ_SY002. getDataValue sends type, currPage, pageSize and
 * lastId as one JSON object under keys matching the field names.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class BbsIndexListRequest extends BaseLoginServiceRequest {
	/**
	 * All four fields are boxed types or String. Any field left unset is put into the JSON object
	 * as null rather than a default number.
	 */
	private Integer currPage;

	private Long lastId;

	private Integer pageSize;

	private String type;

	public Integer getCurrPage() {
		return currPage;
	}

	public Long getLastId() {
		return lastId;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public String getType() {
		return type;
	}

	public void setCurrPage(Integer currPage) {
		this.currPage = currPage;
	}

	public void setLastId(Long lastId) {
		this.lastId = lastId;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	protected String getServiceData() {
		return "TXQ_SY002";
	}

	@Override
	protected JSONObject getDataValue() {
		JSONObject objData = new JSONObject();

		objData.put("type", type);
		objData.put("currPage", currPage);
		objData.put("pageSize", pageSize);
		objData.put("lastId", lastId);

		return objData;
	}

}
