/*
 * Paged list request for service code WD_SY004; getDataValue packs currPage, pageSize, userId and
 * lastId into the data object.
 */
package com.belvaza.rest.entities.my;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class MyBbsListReqData extends BaseLoginServiceRequest{
	private int currPage;
	/**
	 * Defaults to 10 rows, while currPage, userId and lastId start at 0.
	 */
	private int pageSize = 10;
	private long userId;
	private long lastId;
	public int getCurrPage() {
		return currPage;
	}
	@Override
	protected JSONObject getDataValue() {
		// All four fields are primitives, so every key is always present and holds 0 when its
		// field was never set.
		JSONObject object = new JSONObject();
		object.put("currPage", currPage);
		object.put("pageSize", pageSize);
		object.put("userId", userId);
		object.put("lastId", lastId);
		return object;
	}
	public long getLastId() {
		return lastId;
	}
	public int getPageSize() {
		return pageSize;
	}
	public long getUserId() {
		return userId;
	}
	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}
	public void setLastId(long lastId) {
		this.lastId = lastId;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
	@Override
	protected String getServiceData() {
		return "WD_SY004";
	}

}
