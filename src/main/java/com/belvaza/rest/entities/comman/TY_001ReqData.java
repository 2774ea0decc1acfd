/*
 * Request for service TY_001 that carries only a user id. The sole constructor requires that id,
 * so no instance exists without one.
 */
package com.belvaza.rest.entities.comman;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class TY_001ReqData extends BaseLoginServiceRequest {

	private static final long serialVersionUID = 4451987526572126552L;

	public TY_001ReqData(long userId) {
		this.userId = userId;
	}

	private long userId;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	protected String getServiceData() {
		return "TY_001";
	}

	@Override
	protected JSONObject getDataValue() {
		// The primitive long is boxed and stored under the key userId.
		JSONObject json = new JSONObject();
		json.put("userId", userId);
		return json;
	}

}
