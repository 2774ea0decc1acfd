/*
 * Parses a reply response body straight into a ReplyBbsResult with fastjson for the shared
 * AbstractResponseData handling.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class ReplyBbsResponseData extends AbstractResponseData<ReplyBbsResult> {
	@Override
	protected ReplyBbsResult translateToObject(String responseBody) {
		return JSON.parseObject(responseBody, ReplyBbsResult.class);
	}
}
