/*
 * Subclass of AbstractResponseData whose translateToObject has fastjson bind the content text onto
 * a ShareAddCreditResult through its setters.
 */
package com.belvaza.rest.entities.comman;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

/**
 * 分享增加积分
 */
public class ShareAddCreditResponseData extends AbstractResponseData<ShareAddCreditResult> {

	@Override
	protected ShareAddCreditResult translateToObject(String content) {
		return JSON.parseObject(content, ShareAddCreditResult.class);
	}

}
