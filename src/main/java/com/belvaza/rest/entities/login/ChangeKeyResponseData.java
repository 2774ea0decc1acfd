/*
 * Parses the secret-key exchange reply into a ChangeKeyResult and records success or failure for
 * the caller.
 */
package com.belvaza.rest.entities.login;

import com.beldatix.mobile.client.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         密钥交换响应数据对象类
 */
public class ChangeKeyResponseData implements ResponseData<ChangeKeyResult> {

	private ChangeKeyResult result;
	private String resultMsg;
	private boolean status;

	@Override
	public String getResultMessage() {
		return this.resultMsg;
	}

	@Override
	public boolean getResultStatus() {
		return this.status;
	}

	@Override
	public void toObjectFromJson(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			// The result object is assigned before its fields are read. If "key" or "session" is
			// missing, getString throws after this point, leaving result non-null with unset
			// fields while status is false. Malformed JSON throws before this line, so result
			// keeps its previous value.
			this.result = new ChangeKeyResult();
			this.result.setKey(json.getString("key"));
			this.result.setSession(json.getString("session"));
			this.resultMsg = "success";
			this.status = true;
		} catch (JSONException e) {
			e.printStackTrace();
			this.resultMsg = e.getMessage();
			// Callers should check getResultStatus before trusting getResultData.
			this.status = false;
		}
	}

	@Override
	public ChangeKeyResult getResultData() {
		return this.result;
	}
}
