/*
 * Carries the fields of an add-friend request. getServiceData returns the service code TXQ_GR002,
 * and getDataValue packs the five fields into a fastjson JSONObject. Both methods override methods
 * of BaseLoginServiceRequest.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class BbsAddGoodFriendRequest extends BaseLoginServiceRequest {

    private long friendId;

    /**
     * groupId is a boxed Long, so it can stay null and is then put into the JSON object with a
     * null value.
     */
    private Long groupId;

    private String friendName;

    private String content;

    private String flag;

    public String getContent() {
        return content;
    }

    public String getFlag() {
        return flag;
    }

    public long getFriendId() {
        return friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setFriendId(long friendId) {
        this.friendId = friendId;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    @Override
    protected String getServiceData() {
        return "TXQ_GR002";
    }

    @Override
    protected JSONObject getDataValue() {
        JSONObject objData = new JSONObject();
        // Keys match the field names. friendId is a primitive, so an id that was never set goes in
        // as 0 rather than null.
        objData.put("friendId", friendId);
        objData.put("groupId", groupId);
        objData.put("friendName", friendName);
        objData.put("content", content);
        objData.put("flag", flag);
        return objData;
    }

}
