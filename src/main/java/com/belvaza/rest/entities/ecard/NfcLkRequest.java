/*
 * Request for service CJ_NFC001 that carries one integer, num, sent boxed under the key num. There
 * is no no-argument constructor, so num must be given when the request is created.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * nfc入口页
 */
public class NfcLkRequest extends BaseLoginServiceRequest {

	private int num;

	public NfcLkRequest(int num) {
		super();
		this.num = num;
	}

	@Override
	protected JSONObject getDataValue() {
		JSONObject data = new JSONObject();
		data.put("num", num);
		return data;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	@Override
	protected String getServiceData() {
		return "CJ_NFC001";
	}
}
