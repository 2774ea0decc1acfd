/*
 * Parses raw reply text into an IndexInfoResult with fastjson, throwing JSONException on malformed
 * input.
 */
package com.belvaza.rest.entities.index;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class IndexInfoResponseData extends AbstractResponseData<IndexInfoResult>{

	@Override
	protected IndexInfoResult translateToObject(String rawData) {
		return JSON.parseObject(rawData, IndexInfoResult.class);
	}

}
