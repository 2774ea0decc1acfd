/*
 * Parses a share-like response into a LikeBbsResult with fastjson, without logging the raw text.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class LikeBbsResponse extends AbstractResponseData<LikeBbsResult> {

	@Override
	protected LikeBbsResult translateToObject(String jsonStr) {
		return JSON.parseObject(jsonStr, LikeBbsResult.class);
	}

}
