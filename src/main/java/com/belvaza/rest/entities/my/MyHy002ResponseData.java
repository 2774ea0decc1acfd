/*
 * Turns the response JSON into a MyHy002Result through fastjson; fields missing from the JSON keep
 * their default values.
 */
package com.belvaza.rest.entities.my;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class MyHy002ResponseData extends AbstractResponseData<MyHy002Result> {

	@Override
	protected MyHy002Result translateToObject(String responseJson) {
		return JSON.parseObject(responseJson, MyHy002Result.class);
	}

}
