/*
 * Request for service code TXQ_DZ001. getDataValue sends shareId together with the paging fields
 * currPage, pageSize and lastId as one JSON object.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 分享赞人列表
 *
 */
public class BbsPraiseListRequest extends BaseLoginServiceRequest {

    /**
     * Every field is boxed, so any field left unset goes into the JSON object as null, not 0.
     */
    private Long shareId;

    private Integer currPage;

    private Integer pageSize;

    private Long lastId;

    public Integer getCurrPage() {
        return currPage;
    }

    public Long getLastId() {
        return lastId;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Long getShareId() {
        return shareId;
    }

    public void setCurrPage(Integer currPage) {
        this.currPage = currPage;
    }

    public void setLastId(Long lastId) {
        this.lastId = lastId;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setShareId(Long shareId) {
        this.shareId = shareId;
    }

    @Override
    protected String getServiceData() {
        return "TXQ_DZ001";
    }

    @Override
    protected JSONObject getDataValue() {
        // Keys match the field names, which the response side binds back by name.
        JSONObject objData = new JSONObject();
        objData.put("shareId", shareId);
        objData.put("currPage", currPage);
        objData.put("pageSize", pageSize);
        objData.put("lastId", lastId);

        return objData;
    }

}
