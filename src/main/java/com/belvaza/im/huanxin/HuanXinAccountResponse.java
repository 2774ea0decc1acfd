package com.belvaza.im.huanxin;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class HuanXinAccountResponse extends AbstractResponseData<HuanXinAccountResult> {

	@Override
	protected HuanXinAccountResult translateToObject(String json) {
		return JSON.parseObject(json, HuanXinAccountResult.class);
	}
}
