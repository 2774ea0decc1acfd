package com.belvaza.rest.entities.message;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * XXHY001 好友请求
 * 
 */
public class XXHY001ReqData extends BaseLoginServiceRequest {
	private Long lastId;// 上一次ID
	private Integer pageSize;// 分页大小

	/**
	 * Both values are boxed, so either may be null if not set before sending under XX_HY001.
	 */
	@Override
	protected JSONObject getDataValue() {
		JSONObject obj = new JSONObject();
		obj.put("pageSize", pageSize);
		obj.put("lastId", lastId);
		return obj;
	}

	public Long getLastId() {
		return lastId;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setLastId(Long lastId) {
		this.lastId = lastId;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	protected String getServiceData() {
		return "XX_HY001";
	}
}
