/*
 * Response type whose translateToObject hook parses the JSON text into a BbsNoticeResult page with
 * fastjson.
 */
package com.belvaza.rest.entities.notice;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class BbsNoticeResponse extends AbstractResponseData<BbsNoticeResult> {

	@Override
	protected BbsNoticeResult translateToObject(String json) {

		return JSON.parseObject(json, BbsNoticeResult.class);
	}

}
