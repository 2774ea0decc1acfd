/*
 * Parses a user-info response body into a BbsUserInfoResult with fastjson, without logging it.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class BbsUserInfoResponse extends
		AbstractResponseData<BbsUserInfoResult> {

	@Override
	protected BbsUserInfoResult translateToObject(String jsonStr) {

		return JSON.parseObject(jsonStr, BbsUserInfoResult.class);
	}

}
