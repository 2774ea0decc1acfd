/*
 * Serialises any object to JSON text with fastjson.
 */
package net.drarara.pay.utils;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

	public static String toJson(Object object) {
		return JSON.toJSONString(object);
	}
}
