/*
 * Parses a topic post-list response into a TopicBbsListResult with fastjson for the shared
 * AbstractResponseData handling.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class TopicBbsListResponseData extends
		AbstractResponseData<TopicBbsListResult> {
	@Override
	protected TopicBbsListResult translateToObject(String responseBody) {
		return JSON.parseObject(responseBody, TopicBbsListResult.class);
	}

}
