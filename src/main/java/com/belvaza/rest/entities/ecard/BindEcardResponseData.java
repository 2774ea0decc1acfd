/*
 * Subclass of AbstractResponseData that has fastjson parse the content text into a
 * BindEcardResult, including its nested LoginUserResult.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

/**
 * 一卡通绑定响应
 */
public class BindEcardResponseData extends AbstractResponseData<BindEcardResult> {

	@Override
	protected BindEcardResult translateToObject(String content) {
		return JSON.parseObject(content, BindEcardResult.class);
	}

}
