/*
 * Builds the request for a page of second-level replies under one comment, identified by shareId
 * and replayId. It packs them with the paging fields into the JSON payload under its own service
 * code.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 请求二级评论列表
 * 
 * 
 */
public class BbsSubReplayListRequest extends BaseLoginServiceRequest {

	private Integer currPage;
	private Long lastId;
	private Integer pageSize;

	
	/**
	 * Every id and paging field here is boxed, including shareId, which is a primitive in
	 * BbsReplayListRequest, so any of them may be null.
	 */
	private Long replayId;
	private Long shareId;
	
	public Integer getCurrPage() {
		return currPage;
	}

	@Override
	protected JSONObject getDataValue() {
		// Unlike the top-level list request there is no sort key; unset fields are put as null.
		JSONObject object=new JSONObject();
		object.put("shareId", shareId);
		object.put("replayId", replayId);
		object.put("currPage", currPage);
		object.put("pageSize", pageSize);
		object.put("lastId", lastId);
		return object;
	}

	public Long getLastId() {
		return lastId;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public Long getReplayId() {
		return replayId;
	}

	public Long getShareId() {
		return shareId;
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

	public void setReplayId(Long replayId) {
		this.replayId = replayId;
	}

	public void setShareId(Long shareId) {
		this.shareId = shareId;
	}
	
	
	
	@Override
	protected String getServiceData() {
		return "TXQ_2PL001";
	}
	
	
	
}
