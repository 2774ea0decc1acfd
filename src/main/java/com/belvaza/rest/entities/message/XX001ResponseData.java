package com.belvaza.rest.entities.message;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class XX001ResponseData extends AbstractResponseData<XXSY001Result> {

	/**
	 * Parses the message counts, binding the same way as XXSY001Result.fromJson.
	 */
	@Override
	protected XXSY001Result translateToObject(String jsonData) {
		return JSON.parseObject(jsonData, XXSY001Result.class);
	}

}
