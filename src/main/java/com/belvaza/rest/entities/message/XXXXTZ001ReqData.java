package com.belvaza.rest.entities.message;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * Requests school notices under service code XX_XXTZ001.
 */
public class XXXXTZ001ReqData extends BaseLoginServiceRequest {
	private Integer currPage;
	private Long lastId;
	private Integer pageSize;
	private Long time;

	public Integer getCurrPage() {
		return currPage;
	}

	/**
	 * All four keys are put every time, so both currPage and lastId reach the data object. The
	 * boxed fields may be null when unset.
	 */
	@Override
	protected JSONObject getDataValue() {
		JSONObject object = new JSONObject();
		object.put("currPage", currPage);
		object.put("pageSize", pageSize);
		object.put("time", time);
		object.put("lastId", lastId);
		return object;
	}

	public Long getLastId() {
		return lastId;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public Long getTime() {
		return time;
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

	public void setTime(Long time) {
		this.time = time;
	}

	@Override
	protected String getServiceData() {
		return "XX_XXTZ001";
	}

}
