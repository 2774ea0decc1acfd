package com.belvaza.rest.entities.message;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * Requests a page of e-card notices under service code NOTICE_LIST.
 */
public class EcardNoticeReqData extends BaseLoginServiceRequest {
	/**
	 * 上一次的ID
	 */
	private Long lastId;
	/**
	 * 每页大小
	 */
	private int pageSize;
	/**
	 * 类型，为 null 或 -1 时不发送
	 */
	private Integer type = null;

	@Override
	protected JSONObject getDataValue() {

		JSONObject object = new JSONObject();
		// lastId is a Long and is put even when null.
		object.put("lastId", lastId);
		// Only a real type value is sent; pageSize is always sent.
		if (type != null && type != -1) {
			object.put("type", type);
		}
		object.put("pageSize", pageSize);
		return object;
	}

	public Long getLastId() {
		return lastId;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getType() {
		return type;
	}

	public void setLastId(Long lastId) {
		this.lastId = lastId;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	@Override
	protected String getServiceData() {
		return "NOTICE_LIST";
	}
}
