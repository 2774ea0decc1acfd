/*
 * Turns the response JSON into a My002Result through fastjson; fields missing from the JSON keep
 * their default values.
 */
package com.belvaza.rest.entities.my;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class My002ResponseData extends AbstractResponseData<My002Result>{

	@Override
	protected My002Result translateToObject(String responseJson) {
		return JSON.parseObject(responseJson, My002Result.class);
	}

}
