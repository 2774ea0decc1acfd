/*
 * Parses a topic search response into a TopicSearchResult with fastjson for the shared
 * AbstractResponseData handling.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class TopicSearchResponseData extends
		AbstractResponseData<TopicSearchResult> {
	@Override
	protected TopicSearchResult translateToObject(String responseBody) {
		return JSON.parseObject(responseBody, TopicSearchResult.class);
	}
}
