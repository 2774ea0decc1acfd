/*
 * Turns a login reply into a LoginUserResult by reading only the "user" object of the JSON; other
 * top-level keys are ignored here.
 */
package com.belvaza.rest.entities.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.AbstractResponseData;

public class LoginResponseData extends AbstractResponseData<LoginUserResult> {
	@Override
	protected LoginUserResult translateToObject(String jsonString) {
		JSONObject jsonResult = JSON.parseObject(jsonString);
		// fastjson returns null when "user" is absent, so the result can be null.
		return jsonResult.getObject("user", LoginUserResult.class);
	}

}
