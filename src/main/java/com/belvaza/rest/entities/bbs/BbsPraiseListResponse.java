/*
 * Converts the like-list response text into a BbsPraiseListResult through fastjson field binding;
 * parse exceptions are not caught here.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class BbsPraiseListResponse extends AbstractResponseData<BbsPraiseListResult> {

    @Override
    protected BbsPraiseListResult translateToObject(String text) {
        BbsPraiseListResult praiseListResult = JSON.parseObject(text, BbsPraiseListResult.class);
        return praiseListResult;
    }

}
