/*
 * Requests one post's detail under service code TXQ_TZ001 and sends only shareId in the JSON data.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class BbsInfoReqData extends BaseLoginServiceRequest {
    /**
     * shareId is a primitive long, so if it is never set it is sent as 0.
     */
    private long shareId;

    public long getShareId() {
        return shareId;
    }

    public void setShareId(long shareId) {
        this.shareId = shareId;
    }

    @Override
    protected String getServiceData() {
        return "TXQ_TZ001";
    }

    @Override
    protected JSONObject getDataValue() {
        JSONObject objData = new JSONObject();
        objData.put("shareId", shareId);
        return objData;
    }

}
