package com.belvaza.rest.entities.message;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class XXXXTZ001ResponseData extends
		AbstractResponseData<XXXXTZ001Result> {

	/**
	 * Binds the response JSON to XXXXTZ001Result by fastjson property names.
	 */
	@Override
	protected XXXXTZ001Result translateToObject(String jsonData) {
		return JSON.parseObject(jsonData, XXXXTZ001Result.class);
	}

}
