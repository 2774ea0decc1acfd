package com.belvaza.rest.entities.message;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class XXXYKTZ001ResponseData extends
		AbstractResponseData<XXXYKTZ001Result> {

	/**
	 * Binds the response JSON to XXXYKTZ001Result by fastjson property names.
	 */
	@Override
	protected XXXYKTZ001Result translateToObject(String jsonData) {
		return JSON.parseObject(jsonData, XXXYKTZ001Result.class);
	}

}
