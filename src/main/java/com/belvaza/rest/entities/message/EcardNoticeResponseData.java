package com.belvaza.rest.entities.message;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class EcardNoticeResponseData extends
		AbstractResponseData<EcardNoticeResult> {

	@Override
	protected EcardNoticeResult translateToObject(String jsonData) {
		return JSON.parseObject(jsonData, EcardNoticeResult.class);
	}

}
