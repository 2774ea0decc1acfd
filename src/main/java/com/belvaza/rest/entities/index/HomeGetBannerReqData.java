/*
 * Describes a banner-list request through JsonTransfer and RequestData rather than the
 * login-service base class, and names its endpoint path in getRequestMethod.
 */
package com.belvaza.rest.entities.index;

import com.alibaba.fastjson.JSON;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;
import com.belvaza.utils.TraceLog;

import java.io.Serializable;

public class HomeGetBannerReqData implements JsonTransfer, RequestData, Serializable{

    @Override
    public String toJsonString() {
        // Logs the serialized body at error level before returning it. Since fastjson serializes
        // getters, the body carries the endpoint path under requestMethod.
        TraceLog.error("请求数据为------>"+JSON.toJSONString(this));
        return JSON.toJSONString(this);
    }

    @Override
    public String getRequestMethod() {
        return "gateway/service_manager/app/banner/list";
    }
}
