package com.belvaza.im.transform;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 获取聊天节点服务器地址
 */
public class ChatServiceRequest extends BaseLoginServiceRequest {

	/**
	 * Service code of the node address request (the campus server answers it with nodeServerInfo).
	 */
	public static final String SERVICE_CODE = "XX_IM000";

	@Override
	protected String getServiceData() {
		return SERVICE_CODE;
	}

	@Override
	protected JSONObject getDataValue() {
		return new JSONObject();
	}
}
