/*
 * Parses the delete-friend response text into a BbsDeleteGoodFriendResult through fastjson
 * binding.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.AbstractResponseData;

public class BbsDeleteGoodFriendResponse extends AbstractResponseData<BbsDeleteGoodFriendResult> {

    @Override
    protected BbsDeleteGoodFriendResult translateToObject(String text) {
        // Prints the raw response text to standard output before parsing it.
        System.out.println("---BbsDeleteGoodFriendResponse----" + text);
        BbsDeleteGoodFriendResult entity = JSON.parseObject(text, BbsDeleteGoodFriendResult.class);
        return entity;
    }

}
