/*
 * Response type that reads only the "result" string from the JSON, giving null if that key is
 * absent.
 */
package com.beldatix.mobile.client.simp;

import com.alibaba.fastjson.JSONObject;

public class SingleValueResponse extends AbstractResponseData<String>{
	
	@Override
	protected String TranslateToObject(JSONObject json) {
		return json.getString("result");
	}

}
