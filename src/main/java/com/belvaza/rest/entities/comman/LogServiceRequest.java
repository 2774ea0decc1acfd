/*
 * Request for a single click record: clickId, clickPage and type are each put into the payload
 * under their own names and tagged with service code TY_002, while the batch variant uses TY_003.
 */
package com.belvaza.rest.entities.comman;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 点击日志
 */
public class LogServiceRequest extends BaseLoginServiceRequest {

	private Long clickId;
	private String clickPage;
	private Integer type;

	/**
	 * The boxed fields stay null until set, so an unset value is still put into the map, with null
	 * as its value.
	 */
	@Override
	protected JSONObject getDataValue() {
		JSONObject data = new JSONObject();
		data.put("clickId", clickId);
		data.put("clickPage", clickPage);
		data.put("type", type);
		return data;
	}

	public Long getClickId() {
		return clickId;
	}

	public String getClickPage() {
		return clickPage;
	}

	public Integer getType() {
		return type;
	}

	public void setClickId(Long clickId) {
		this.clickId = clickId;
	}

	public void setClickPage(String clickPage) {
		this.clickPage = clickPage;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	@Override
	protected String getServiceData() {
		return "TY_002";
	}

}
