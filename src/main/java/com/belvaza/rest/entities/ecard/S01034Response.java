/*
 * Subclass of AbstractEcardResponseData that has fastjson parse the content text into an
 * S01034Result.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractEcardResponseData;

/**
 * 充值卡信息接口响应
 */
public class S01034Response extends AbstractEcardResponseData<S01034Result> {

	@Override
	protected S01034Result translateToObject(String content) {
		return JSON.parseObject(content, S01034Result.class);
	}

}
