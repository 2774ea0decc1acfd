/*
 * Turns the response text into a BbsAddGoodFriendResult by letting fastjson bind JSON keys to
 * fields by name; parse errors are not caught here.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class BbsAddGoodFriendResponse extends AbstractResponseData<BbsAddGoodFriendResult> {

    @Override
    protected BbsAddGoodFriendResult translateToObject(String text) {
        BbsAddGoodFriendResult entity = JSON.parseObject(text, BbsAddGoodFriendResult.class);
        return entity;
    }

}
