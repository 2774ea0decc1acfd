/*
 * Subclass of AbstractResponseData that has fastjson parse the content text into an NfcLkResult
 * through its setters.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

/**
 * nfc入口响应
 */
public class NfcLkResponse extends AbstractResponseData<NfcLkResult> {

	@Override
	protected NfcLkResult translateToObject(String content) {
		return JSON.parseObject(content, NfcLkResult.class);
	}

}
