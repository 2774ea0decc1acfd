/*
 * Response wrapper that parses the raw entity string with fastjson into a CataLogChildResult,
 * whose friend field receives the list of ResChildInfo.
 */
package com.drarara.mobile.ncp.im.httpentity;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class CataLogChildResponseData extends	AbstractResponseData<CataLogChildResult> {

	@Override
	protected CataLogChildResult translateToObject(String entity) {
		return JSON.parseObject(entity, CataLogChildResult.class);
	}

}
