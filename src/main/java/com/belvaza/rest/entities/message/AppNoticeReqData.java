package com.belvaza.rest.entities.message;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * Requests one page of app notices under service code XX_YYTZ001. Both fields are primitives, so
 * an unset one is sent as 0.
 */
public class AppNoticeReqData extends BaseLoginServiceRequest {
	/**
	 * 上一次列表ID
	 */
	private long lastId;

	/**
	 * 每页大小
	 */
	private int pageSize;

	@Override
	protected JSONObject getDataValue() {
		JSONObject object = new JSONObject();
		object.put("pageSize", pageSize);
		object.put("lastId", lastId);
		return object;
	}

	public long getLastId() {
		return lastId;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setLastId(long lastId) {
		this.lastId = lastId;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	protected String getServiceData() {
		return "XX_YYTZ001";
	}

}
