/*
 * Wraps the key sent to the secret-key exchange action; toJsonString builds a one-entry JSON
 * object with org.json.
 */
package com.belvaza.rest.entities.login;

import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;

import org.json.JSONObject;

/**
 *         密钥交换请求数据类
 */
public class ChangeKeyReqData implements RequestData, JsonTransfer {
	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toJsonString() {
		try {
			JSONObject data = new JSONObject();
			// new String(this.key) throws if key is null. The catch then prints the trace and
			// toJsonString returns null instead of a body, so key must be set first.
			data.putOpt("key", new String(this.key));

			return data.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getRequestMethod() {
		return "cam_iface40/exchangeSecretkey.action";
	}
}
