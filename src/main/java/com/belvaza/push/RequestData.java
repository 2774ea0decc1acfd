/*
 * Contract for request payloads that render themselves as a fastjson object.
 */
package com.belvaza.push;

import com.alibaba.fastjson.JSONObject;

public interface RequestData {
	JSONObject toJson();
}
