/*
 * Supplies service code SY_CZ008 and an empty data object to BaseLoginServiceRequest;
 * ChargeBannerManager sends it through getRequestMethod and toJsonString.
 */
package com.belvaza.ui.activity.ecard.showbanner;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 充值成功跳转页请求参数对象
 */
public class ChargeSucessBannerReqData extends BaseLoginServiceRequest {
    @Override
    protected String getServiceData() {
        return "SY_CZ008";
    }

    @Override
    protected JSONObject getDataValue() {
        JSONObject dataValue = new JSONObject();
        return dataValue;
    }
}
