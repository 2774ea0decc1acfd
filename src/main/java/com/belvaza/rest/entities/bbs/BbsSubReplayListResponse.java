/*
 * Parses the JSON of a second-level reply list into a BbsSubReplayListResult with fastjson, after
 * printing the raw text to standard output.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class BbsSubReplayListResponse extends AbstractResponseData<BbsSubReplayListResult> {

	@Override
	protected BbsSubReplayListResult translateToObject(String jsonStr) {
		System.out.println("请求二级评论列表页面-----"+jsonStr);
		return JSON.parseObject(jsonStr, BbsSubReplayListResult.class);
	}
	
	
}
