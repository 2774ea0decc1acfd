package com.belvaza.rest.entities.message;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class AppNoticeResponseData extends
		AbstractResponseData<AppNoticeResult> {

	/**
	 * Binds the response JSON to AppNoticeResult by fastjson property names.
	 */
	@Override
	protected AppNoticeResult translateToObject(String jsonData) {
		return JSON.parseObject(jsonData, AppNoticeResult.class);
	}

}
