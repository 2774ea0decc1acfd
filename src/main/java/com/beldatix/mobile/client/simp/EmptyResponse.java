/*
 * Response type whose payload is discarded: translation returns null whatever the JSON holds.
 */
package com.beldatix.mobile.client.simp;

import com.alibaba.fastjson.JSONObject;

public class EmptyResponse extends AbstractResponseData<String>{

	@Override
	protected String TranslateToObject(JSONObject json) {
		return null;
	}

}
