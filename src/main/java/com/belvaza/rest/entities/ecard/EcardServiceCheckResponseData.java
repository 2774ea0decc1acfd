/*
 * Subclass of AbstractResponseData that has fastjson parse the content text through the setters
 * into an EcardServiceCheckResult, with its nested ServiceStatus.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

/**
 * 一卡通具体服务开通检测请求响应
 */
public class EcardServiceCheckResponseData extends AbstractResponseData<EcardServiceCheckResult> {

	@Override
	protected EcardServiceCheckResult translateToObject(String content) {
		return JSON.parseObject(content, EcardServiceCheckResult.class);
	}

}
