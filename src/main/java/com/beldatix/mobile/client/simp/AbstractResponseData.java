/*
 * Parses a JSON envelope into a status, a message and a typed payload. Subclasses convert an
 * object payload and may override the array conversion. toObjectFromJson must run before the
 * getters return anything, and each call overwrites the same fields.
 */
package com.beldatix.mobile.client.simp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.client.ResponseData;

/**
 * 响应格式：{"result_":true,"message_":"...","data":...}，data可以是对象、数组或其JSON文本。
 * 解析失败时状态为false。
 */
public abstract class AbstractResponseData<T> implements ResponseData<T> {

	protected boolean resultStatus = false;
	protected String resultMessage = null;
	private T data = null;

	@Override
	public void toObjectFromJson(String json) {
		try {
			JSONObject result = JSON.parseObject(json);
			resultStatus = result.getBooleanValue("result_");
			resultMessage = result.getString("message_");
			// On a false status the payload is not read, so getResultData keeps its earlier value,
			// which is null on a fresh instance.
			if (!resultStatus) {
				return;
			}
			Object value = result.get("data");
			// A payload sent as JSON text, such as "{\"a\":1}", is parsed once more so that it
			// reaches the object or array branch. A payload of any other type leaves data
			// unchanged.
			if (value instanceof String) {
				value = JSON.parse((String) value);
			}
			if (value instanceof JSONArray) {
				data = translateToObject((JSONArray) value);
			} else if (value instanceof JSONObject) {
				data = TranslateToObject((JSONObject) value);
			}
		} catch (Exception e) {
			// Any failure overwrites the message and clears the status. This covers null or
			// malformed input and exceptions thrown by a subclass converter.
			resultMessage = "转换json失败";
			resultStatus = false;
		}
	}

	@Override
	public boolean getResultStatus() {
		return resultStatus;
	}

	@Override
	public String getResultMessage() {
		return resultMessage;
	}

	@Override
	public T getResultData() {
		return data;
	}

	/**
	 * 从JSON对象转换数据
	 */
	protected abstract T TranslateToObject(JSONObject json);

	/**
	 * 从JSON数组转换数据，默认不支持
	 */
	protected T translateToObject(JSONArray jArray) {
		return null;
	}
}
