/*
 * Logged-in paging request for notices. Callers set the page number, page size and the id of the
 * last message already held. getDataValue copies all three into the JSON payload under the same
 * names, and getServiceData gives the service code.
 */
package com.belvaza.rest.entities.notice;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class BbsNoticeReqData extends BaseLoginServiceRequest {
	/**
	 * 当前页
	 */
	private Integer currPage;
	/**
	 * 最后一条消息ID
	 */
	private Long lastId;
	/**
	 * 每页显示数据条数
	 */
	private Integer pageSize;

	public Integer getCurrPage() {
		return currPage;
	}

	protected JSONObject getDataValue() {
		JSONObject jsonObject = new JSONObject();
		// All three fields are boxed, so any that is left unset goes into the payload as a null
		// value rather than a default number.
		jsonObject.put("currPage", currPage);
		jsonObject.put("pageSize", pageSize);
		jsonObject.put("lastId", lastId);
		return jsonObject;

	}

	public Long getLastId() {
		return lastId;
	}

	public Integer getPageSize() {
		return pageSize;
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

	protected String getServiceData() {
		return "XX_SY003";
	}

}
