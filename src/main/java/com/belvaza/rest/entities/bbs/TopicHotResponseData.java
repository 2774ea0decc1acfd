/*
 * Parses a hot-topics response into a TopicHotResult with fastjson for the shared
 * AbstractResponseData handling.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class TopicHotResponseData extends
		AbstractResponseData<TopicHotResult> {
	@Override
	protected TopicHotResult translateToObject(String responseBody) {
		return JSON.parseObject(responseBody, TopicHotResult.class);
	}
}
