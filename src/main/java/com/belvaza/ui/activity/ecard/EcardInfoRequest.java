/*
 * Builds the login-service request for card account information: the fixed service code SY_CZ007
 * with an empty JSON data object.
 */
package com.belvaza.ui.activity.ecard;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 获取圈存账户信息
 */
public class EcardInfoRequest extends BaseLoginServiceRequest {

    @Override
    protected JSONObject getDataValue() {
        return new JSONObject();
    }

    @Override
    protected String getServiceData() {
        return "SY_CZ007";
    }

}
