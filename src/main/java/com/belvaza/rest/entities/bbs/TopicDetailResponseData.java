/*
 * Parses a topic-detail response into a TopicDetailResult with fastjson for the shared
 * AbstractResponseData handling.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class TopicDetailResponseData extends
		AbstractResponseData<TopicDetailResult> {
	@Override
	protected TopicDetailResult translateToObject(String responseBody) {
		return JSON.parseObject(responseBody, TopicDetailResult.class);
	}
}
