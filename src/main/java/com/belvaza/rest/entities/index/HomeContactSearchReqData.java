/*
 * Builds a contact search request on the same pluginManagePlatformRequest service as the paged
 * list. Only the path app/service/search tells the two apart.
 */
package com.belvaza.rest.entities.index;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 首页搜索-通讯录搜索
 */
public class HomeContactSearchReqData extends BaseLoginServiceRequest{
    private String searchName;

    @Override
    protected JSONObject getDataValue() {
        JSONObject json = new JSONObject();
        json.put("path", "app/service/search");
        JSONObject body = new JSONObject();
        // The body key is name, not the field name searchName.
        body.put("name",searchName);
        json.put("body",body);
        return json;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    @Override
    protected String getServiceData() {
        return "pluginManagePlatformRequest";
    }
}
