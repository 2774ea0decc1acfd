/*
 * Serializable result record, with a code, a message, a type and extra data. It travels between
 * components as a broadcast extra and is rendered as a JSON string for a page callback.
 */
package com.belvaza.web.api;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackParameter implements Serializable {

	public CallbackParameter() {
		super();
	}

	/**
	 * <p>
	 * 结果代码
	 * </p>
	 */
	private int code;
	/**
	 * <p>
	 * 说明信息
	 * </p>
	 */
	private String message;
	/**
	 * <p>
	 * 回调标识
	 * </p>
	 */
	private String type;
	/**
	 * <p>
	 * 需要携带的数据
	 * </p>
	 */
	private String extra_data;

	public int getCode() {
		return code;
	}

	public String getExtra_data() {
		return extra_data;
	}

	public String getMessage() {
		return message;
	}

	public String getType() {
		return type;
	}

	/**
	 * The whole object is put under the "data" extra, the key CallbackJsExecutor reads; the action
	 * given here must be one its registrar listens for.
	 */
	public void send(Context context, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("data", this);
		context.sendBroadcast(intent);
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setExtra_data(String extra_data) {
		this.extra_data = extra_data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * extra_data is written under the key "data", not "extra_data". With org.json, a null field
	 * removes its key, so an unset message is left out. Example: code 0 and type "pay" with the
	 * other fields unset give {"code":0,"type":"pay"}. If a JSONException occurs, the method
	 * returns null.
	 */
	public String toJsonString() {

		try {
			JSONObject json = new JSONObject();
			json.put("code", code);
			json.put("message", message);
			json.put("type", type);
			json.put("data", extra_data);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
}
