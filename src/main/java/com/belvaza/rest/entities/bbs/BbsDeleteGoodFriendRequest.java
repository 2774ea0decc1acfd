/*
 * Request for service code TXQ_GR003 that carries one deletedFriendId; getDataValue puts it into a
 * JSON object under the same key.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class BbsDeleteGoodFriendRequest extends BaseLoginServiceRequest {

    /**
     * Kept as a String, unlike the long friendId in the add-friend request.
     */
    private String deletedFriendId;

    public String getDeletedFriendId() {
        return deletedFriendId;
    }

    public void setDeletedFriendId(String deletedFriendId) {
        this.deletedFriendId = deletedFriendId;
    }

    @Override
    protected String getServiceData() {
        return "TXQ_GR003";
    }

    @Override
    protected JSONObject getDataValue() {
        JSONObject objData = new JSONObject();
        objData.put("deletedFriendId", deletedFriendId);
        return objData;
    }
}
