/*
 * Turns the response JSON into a My001Result through fastjson; fields missing from the JSON keep
 * their default values.
 */
package com.belvaza.rest.entities.my;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class My001ResponseData extends AbstractResponseData<My001Result>{

	@Override
	protected My001Result translateToObject(String responseJson) {
		return JSON.parseObject(responseJson, My001Result.class);
	}

}
