package com.belvaza.im.transform;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class ChatServiceResponse extends AbstractResponseData<ChatServiceResult> {

	@Override
	protected ChatServiceResult translateToObject(String json) {
		return JSON.parseObject(json, ChatServiceResult.class);
	}
}
