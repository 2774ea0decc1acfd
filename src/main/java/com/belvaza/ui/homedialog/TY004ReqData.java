/*
 * Request for service code TY_004; getDataValue returns null, so it supplies no data value of its
 * own.
 */
package com.belvaza.ui.homedialog;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 获取推送弹窗广告图
 * 
 * 
 */
public class TY004ReqData extends BaseLoginServiceRequest {

	@Override
	protected JSONObject getDataValue() {
		return null;
	}

	@Override
	protected String getServiceData() {
		return "TY_004";
	}

}
