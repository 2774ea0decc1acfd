/*
 * Turns the raw JSON of a comment-list response into a BbsReplayListResult with fastjson, printing
 * the raw text to standard output first.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class BbsReplayListResponse extends
		AbstractResponseData<BbsReplayListResult> {

	@Override
	protected BbsReplayListResult translateToObject(String jsonStr) {
		System.out.println("获取评论列表返回数据----" + jsonStr);
		return JSON.parseObject(jsonStr, BbsReplayListResult.class);
	}

}
