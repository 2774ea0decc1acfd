package com.belvaza.rest.entities.message;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class XXHY001ResponseData extends AbstractResponseData<XXHY001Result> {

	/**
	 * Binds the response JSON to XXHY001Result by fastjson property names.
	 */
	@Override
	protected XXHY001Result translateToObject(String jsonData) {
		return JSON.parseObject(jsonData, XXHY001Result.class);
	}

}
