/*
 * Turns the response JSON into a My003Result through fastjson; absent fields keep their defaults.
 */
package com.belvaza.rest.entities.my;

import com.belvaza.rest.entities.AbstractResponseData;

public class My003ResponseData extends AbstractResponseData<My003Result>{

	@Override
	protected My003Result translateToObject(String responseJson) {
		return com.alibaba.fastjson.JSON.parseObject(responseJson, My003Result.class);
	}

}
