/*
 * Parses raw reply text into a PeopleGrowthResult with fastjson. Malformed JSON throws
 * JSONException from this hook.
 */
package com.belvaza.rest.entities.index;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class PeopleGrowthResponseData extends AbstractResponseData<PeopleGrowthResult>{

	@Override
	protected PeopleGrowthResult translateToObject(String rawData) {
		return JSON.parseObject(rawData, PeopleGrowthResult.class);
	}

}
