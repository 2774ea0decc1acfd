/*
 * Turns raw reply text into a Sycz007Result with fastjson, acting as the parsing hook that
 * AbstractResponseData leaves to subclasses.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class Sycz007Response extends AbstractResponseData<Sycz007Result> {

	@Override
	protected Sycz007Result translateToObject(String rawData) {
		// Malformed JSON makes fastjson throw JSONException here.
		return JSON.parseObject(rawData, Sycz007Result.class);
	}
}
