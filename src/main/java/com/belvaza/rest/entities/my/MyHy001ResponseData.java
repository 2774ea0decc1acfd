/*
 * Turns the response JSON into a MyHy001Result through fastjson; fields missing from the JSON keep
 * their default values.
 */
package com.belvaza.rest.entities.my;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class MyHy001ResponseData extends AbstractResponseData<MyHy001Result> {

	@Override
	protected MyHy001Result translateToObject(String responseJson) {
		return JSON.parseObject(responseJson, MyHy001Result.class);
	}
	
}
