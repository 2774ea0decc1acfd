/*
 * Subclass of AbstractResponseData whose translateToObject has fastjson parse the content text
 * into a TY_001ResData, filling customPic through its setter.
 */
package com.belvaza.rest.entities.comman;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class TY_001ResponseData extends AbstractResponseData<TY_001ResData> {


	private static final long serialVersionUID = 3385134826187784525L;

	@Override
	protected TY_001ResData translateToObject(String content) {
		return JSON.parseObject(content, TY_001ResData.class);
	}

}
