/*
 * Paged request for service code WD_DZTZ001 that sends currPage, pageSize and lastId, with no user
 * id.
 */
package com.belvaza.rest.entities.my;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class MyLikeBbsListReqData extends BaseLoginServiceRequest{
	private int currPage;
	/**
	 * There is no default, so pageSize is 0 unless it is set, unlike the 10 in MyBbsListReqData.
	 */
	private int pageSize;
	private long lastId;
	public int getCurrPage() {
		return currPage;
	}
	@Override
	protected JSONObject getDataValue() {
		// All three fields are primitives, so every key is always present.
		JSONObject object = new JSONObject();
		object.put("currPage", currPage);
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
	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}
	public void setLastId(long lastId) {
		this.lastId = lastId;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	protected String getServiceData() {
		return "WD_DZTZ001";
	}

}
