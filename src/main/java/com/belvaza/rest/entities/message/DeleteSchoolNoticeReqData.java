package com.belvaza.rest.entities.message;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * Deletes school notices by id under service code XX_XXTZ002 (the list is XX_XXTZ001).
 */
public class DeleteSchoolNoticeReqData extends BaseLoginServiceRequest {
	private String ids;// 通知编号，多个以逗号分隔

	@Override
	protected JSONObject getDataValue() {
		JSONObject object = new JSONObject();
		object.put("ids", ids);
		return object;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	@Override
	protected String getServiceData() {
		return "XX_XXTZ002";
	}

}
