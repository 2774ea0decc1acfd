/*
 * Turns the reply's data string into an UpdaterResult with fastjson for the generic base response
 * class.
 */
package com.belvaza.rest.entities.update;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class UpdaterResponseData extends AbstractResponseData<UpdaterResult> {

	@Override
	protected UpdaterResult translateToObject(String data) {
		return JSON.parseObject(data, UpdaterResult.class);
	}

}
