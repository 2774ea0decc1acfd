/*
 * Builds the request that submits a user's gender and nickname, packing both strings into the JSON
 * payload under its own service code.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 完善用户信息
 *
 */
public class PerfertUesrInfoReqData extends BaseLoginServiceRequest {

	private String gender;
	private String nickname;

	@Override
	protected JSONObject getDataValue() {
		// Both values are put as given, so each is null if its setter was never called.
		JSONObject object =new JSONObject();
		object.put("gender", gender);
		object.put("nickname", nickname);
		return object;
	}


	public String getGender() {
		return gender;
	}


	public String getNickname() {
		return nickname;
	}


	public void setGender(String gender) {
		this.gender = gender;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
	}


	@Override
	protected String getServiceData() {
		return  "TXQ_SY001";
	}

}
