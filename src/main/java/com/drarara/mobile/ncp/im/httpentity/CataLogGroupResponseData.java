/*
 * Response wrapper whose translateToObject parses the entity string with fastjson into a
 * CataLogGroupResult holding the group list.
 */
package com.drarara.mobile.ncp.im.httpentity;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

/**
 * 返回网络数据：群组列表
 * 
 *
 */
public class CataLogGroupResponseData extends AbstractResponseData<CataLogGroupResult> {

	@Override
	protected CataLogGroupResult translateToObject(String entity) {
		return JSON.parseObject(entity, CataLogGroupResult.class);
	}

}
