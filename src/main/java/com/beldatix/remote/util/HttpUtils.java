/*
 * Converts form parameters into Apache HttpClient NameValuePair lists, taken either from a string
 * map or from the top-level properties of a JSON object.
 */
package com.beldatix.remote.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 表单参数转换
 */
public final class HttpUtils {

	private HttpUtils() {
	}

	public static List<NameValuePair> toNameValuePairs(Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// A null map yields an empty list rather than null.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		return pairs;
	}

	/**
	 * JSON对象的每个属性作为一个表单参数
	 */
	public static List<NameValuePair> jsonToNameValuePairs(String json) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		JSONObject obj = JSON.parseObject(json);
		// When parsing yields null, an empty list is returned.
		if (obj != null) {
			for (Map.Entry<String, Object> entry : obj.entrySet()) {
				Object value = entry.getValue();
				// Nested values become their text form and null values stay as null:
				// {"a":1,"b":{"c":2},"d":null} gives a="1", b="{\"c\":2}", d=null.
				pairs.add(new BasicNameValuePair(entry.getKey(), value == null ? null : value.toString()));
			}
		}
		return pairs;
	}
}
