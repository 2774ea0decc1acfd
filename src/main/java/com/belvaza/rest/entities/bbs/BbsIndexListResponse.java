/*
 * Converts the index-list response text into a BbsIndexListResult by fastjson binding; each of its
 * rows is a BbsInfoResult.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class BbsIndexListResponse extends AbstractResponseData<BbsIndexListResult> {

    @Override
    protected BbsIndexListResult translateToObject(String text) {
        BbsIndexListResult entity = JSON.parseObject(text, BbsIndexListResult.class);
        return entity;
    }

}
