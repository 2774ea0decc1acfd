/*
 * Parses raw reply text into a BracodeDecodeResult with fastjson. Malformed JSON surfaces as a
 * JSONException from this hook.
 */
package com.belvaza.rest.entities.index;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class BracodeDecodeResponseData extends AbstractResponseData<BracodeDecodeResult> {
	@Override
	protected BracodeDecodeResult translateToObject(String rawData) {
		return JSON.parseObject(rawData, BracodeDecodeResult.class);
	}
}
