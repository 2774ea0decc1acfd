/*
 * Builds a paged contact-list request. The data object names the path app/service/page and nests
 * page and size in a body object, all under the service name pluginManagePlatformRequest.
 */
package com.belvaza.rest.entities.index;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 首页获取通讯录数据实体类
 */
public class HomeContactReqData extends BaseLoginServiceRequest {
    /**
     * Paging starts at page 1 with 10 entries per page unless changed through the setters.
     */
    private int page = 1;
    private int size = 10;

    @Override
    protected JSONObject getDataValue() {
        JSONObject json = new JSONObject();
        json.put("path", "app/service/page");
        // With the defaults the result is {"path":"app/service/page","body":{"page":1,"size":10}}.
        JSONObject body = new JSONObject();
        body.put("page",page);
        body.put("size",size);
        json.put("body",body);
        return json;
    }

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    protected String getServiceData() {
        return "pluginManagePlatformRequest";
    }
}
