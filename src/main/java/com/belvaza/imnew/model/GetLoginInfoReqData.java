package com.belvaza.imnew.model;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 获取腾讯聊天登录信息 (userName, userSig)
 */
public class GetLoginInfoReqData extends BaseLoginServiceRequest {

    // This service code names the chat login-info request.
    public static final String SERVICE_CODE = "XX_IM001";

    @Override
    protected String getServiceData() {
        return SERVICE_CODE;
    }

    @Override
    protected JSONObject getDataValue() {
        return new JSONObject();
    }
}
