/*
 * Response wrapper that parses the entity string into a generic fastjson JSONObject, so callers
 * read fields by key instead of through a bound result class.
 */
package com.drarara.mobile.ncp.im.httpentity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.AbstractResponseData;

public class DefaultChildResponseData extends AbstractResponseData<JSONObject> {

	@Override
	protected JSONObject translateToObject(String entity) {
		return JSON.parseObject(entity);
	}

}
