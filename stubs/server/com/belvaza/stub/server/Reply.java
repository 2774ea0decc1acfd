package com.belvaza.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A handler's answer. ok/fail give the app's envelope {"code_","result_","message_","data"}, where
 * data is the JSON text of the given object; the server encrypts it as the request was. raw is
 * sent as it is (files, images, plain text).
 */
public class Reply {
	final int code;
	final boolean result;
	final String message;
	final String data;
	final byte[] raw;
	final String contentType;
	int status = 200;
	/** Fields answered beside code_/result_/message_ (answers the app reads at the top level). */
	JSONObject top;

	private Reply(int code, boolean result, String message, String data, byte[] raw, String contentType) {
		this.code = code;
		this.result = result;
		this.message = message;
		this.data = data;
		this.raw = raw;
		this.contentType = contentType;
	}

	/** Success; data may be a String (sent as it is), any other object (as JSON) or null. */
	public static Reply ok(Object data) {
		String text = data == null ? null : data instanceof String ? (String) data : JSON.toJSONString(data);
		return new Reply(0, true, "", text, null, null);
	}

	/** Success whose fields stand at the top level of the envelope, not in data. */
	public static Reply top(JSONObject fields) {
		Reply reply = new Reply(0, true, "", null, null, null);
		reply.top = fields;
		return reply;
	}

	public static Reply fail(int code, String message) {
		return new Reply(code, false, message, null, null, null);
	}

	public static Reply raw(byte[] body, String contentType) {
		return new Reply(0, true, null, null, body, contentType);
	}

	public static Reply status(int status) {
		Reply reply = new Reply(0, false, null, null, new byte[0], "text/plain");
		reply.status = status;
		return reply;
	}

	String envelope() {
		JSONObject json = new JSONObject(true);
		json.put("code_", code);
		json.put("result_", result);
		json.put("message_", message);
		json.put("data", data);
		if (top != null) {
			json.putAll(top);
		}
		return json.toJSONString();
	}
}
