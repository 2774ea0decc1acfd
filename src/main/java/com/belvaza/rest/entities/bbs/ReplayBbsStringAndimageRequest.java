/*
 * Request body for adding a reply with text and image paths, sent as JSON. Fields are set through
 * the setters and serialized by fastjson through the getters in toJsonString, and getRequestMethod
 * returns the endpoint path.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSON;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;
import com.belvaza.utils.TraceLog;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:回复贴子(发送给App服务器)
 */

public class ReplayBbsStringAndimageRequest implements JsonTransfer, RequestData,Serializable{

    private long shareId;
    /**
     * Primitive longs, so unset ids are sent as 0 rather than left out.
     */
    private long replyId;
    private long replySubId;
    private String content;
    /**
     * Null until set; fastjson leaves a null list out of the JSON by default.
     */
    private List<String> imagePath;

    public String getContent() {
        return content;
    }

    public List<String> getImagePath() {
        return imagePath;
    }

    public long getReplyId() {
        return replyId;
    }

    public long getReplySubId() {
        return replySubId;
    }

    public long getShareId() {
        return shareId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImagePath(List<String> imagePath) {
        this.imagePath = imagePath;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public void setReplySubId(long replySubId) {
        this.replySubId = replySubId;
    }

    public void setShareId(long shareId) {
        this.shareId = shareId;
    }
    @Override
    public String toJsonString() {
        // Serializes twice, once for the log line and once for the return value.
        TraceLog.error("--请求帖子评论请求数据--"+JSON.toJSONString(this));
        return JSON.toJSONString(this);
    }

    @Override
    public String getRequestMethod() {
        return "cam_iface40/addReply.action";
    }
}
