/*
 * Subclass of AbstractEcardResponseData rather than AbstractResponseData; it parses the content
 * into a LoginEcardInfoResult with fastjson.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractEcardResponseData;

/**
 * 登录一卡通信息接口请求结果
 */

public class LoginEcardInfoResponse extends AbstractEcardResponseData<LoginEcardInfoResult> {

	@Override
	protected LoginEcardInfoResult translateToObject(String content) {
		return JSON.parseObject(content, LoginEcardInfoResult.class);
	}

}
