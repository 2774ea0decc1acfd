/*
 * Parses the result payload of the version check into a CheckVersionResult, with fastjson mapping
 * JSON keys onto its setters.
 */
package com.belvaza.rest.entities.regist;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class CheckVersionResponseData extends AbstractResponseData<CheckVersionResult>{

	@Override
	protected CheckVersionResult translateToObject(String resultData) {
	return	JSON.parseObject(resultData, CheckVersionResult.class);
	}

}
