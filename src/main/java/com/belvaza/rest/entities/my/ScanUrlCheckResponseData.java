/*
 * Response type that gives AbstractResponseData its translateToObject hook, which parses the JSON
 * text into a ScanUrlCheckResult with fastjson.
 */
package com.belvaza.rest.entities.my;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class ScanUrlCheckResponseData extends AbstractResponseData<ScanUrlCheckResult> {


	@Override
	protected ScanUrlCheckResult translateToObject(String json) {

		return JSON.parseObject(json, ScanUrlCheckResult.class);
	}

}
