package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * Asks for another user's forum profile by userId under TXQ_GR001.
 */
public class BbsUserInfoRequest extends BaseLoginServiceRequest {
    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    protected String getServiceData() {
        return "TXQ_GR001";
    }

    @Override
    protected JSONObject getDataValue() {
        JSONObject objData = new JSONObject();
        objData.put("userId", userId);
        return objData;
    }

}
