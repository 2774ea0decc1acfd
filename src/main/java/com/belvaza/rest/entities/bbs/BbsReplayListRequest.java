/*
 * Builds the request for one page of top-level comments on a share. The setters fill the paging
 * and sort fields, getDataValue packs them into the JSON payload, and getServiceData supplies the
 * fixed service code for this request.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 获取主评论列表
 * 
 * 
 */
public class BbsReplayListRequest extends BaseLoginServiceRequest {

	private Integer currPage;
	private Long lastId;
	private Integer pageSize;
	private long shareId;
	private boolean sort;

	public Integer getCurrPage() {
		return currPage;
	}

	@Override
	protected JSONObject getDataValue() {
		// shareId and sort are primitives, so they are always present, as 0 and false when unset;
		// currPage, pageSize and lastId are put even when null.
		JSONObject object = new JSONObject();
		object.put("shareId", shareId);
		object.put("currPage", currPage);
		object.put("pageSize", pageSize);
		object.put("sort", sort);
		object.put("lastId", lastId);
		return object;
	}

	public Long getLastId() {
		return lastId;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public long getShareId() {
		return shareId;
	}

	public boolean getSort() {
		return sort;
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

	public void setShareId(long shareId) {
		this.shareId = shareId;
	}

	public void setSort(boolean sort) {
		this.sort = sort;
	}

	@Override
	protected String getServiceData() {
		return "TXQ_PL001";
	}

}
