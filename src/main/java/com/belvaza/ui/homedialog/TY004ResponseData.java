/*
 * Parses TY_004 response content into a TY_004Result with fastjson; HomeDialogManager creates one
 * for each request.
 */
package com.belvaza.ui.homedialog;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class TY004ResponseData extends AbstractResponseData<TY_004Result> {

	@Override
	protected TY_004Result translateToObject(String content) {
		return JSON.parseObject(content, TY_004Result.class);
	}

}
