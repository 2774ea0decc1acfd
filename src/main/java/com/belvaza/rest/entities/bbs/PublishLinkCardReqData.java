/*
 * Request body for publishing a post that carries a link card. Callers fill it through the
 * setters, and toJsonString serializes it with fastjson, which reads the getters. getRequestMethod
 * returns the endpoint path. type and shareTo start at 0 and -1, so they go out with those values
 * when never set, while fastjson leaves null strings and a null photo array out by default.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSON;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;

import java.io.Serializable;

/**
 * @description:发布卡片贴
 */

public class PublishLinkCardReqData implements JsonTransfer, RequestData,Serializable{
    //发布内容
    private String content;
    //发布类型,默认为0
    private int type = 0;
    //发布的板块
    private String topics;
    //可见性,默认为-1
    private int shareTo = -1;
    //卡片主题(带链接内容标题)
    private String lcTitle;
    //卡片摘要(带链接内容摘要)
    private String lcSummary;
    //卡片类型
    private int lcUrlType;
    //卡片缩略图
    private String[] lcPhotos;
    //卡片跳转连接
    private String lcToUrl;

    public String getContent() {
        return content;
    }

    public String[] getLcPhotos() {
        return lcPhotos;
    }

    public String getLcSummary() {
        return lcSummary;
    }

    public String getLcTitle() {
        return lcTitle;
    }

    public String getLcToUrl() {
        return lcToUrl;
    }

    public int getLcUrlType() {
        return lcUrlType;
    }

    public int getShareTo() {
        return shareTo;
    }

    public String getTopics() {
        return topics;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLcPhotos(String[] lcPhotos) {
        this.lcPhotos = lcPhotos;
    }

    public void setLcSummary(String lcSummary) {
        this.lcSummary = lcSummary;
    }

    public void setLcTitle(String lcTitle) {
        this.lcTitle = lcTitle;
    }

    public void setLcToUrl(String lcToUrl) {
        this.lcToUrl = lcToUrl;
    }

    public void setLcUrlType(int lcUrlType) {
        this.lcUrlType = lcUrlType;
    }

    public void setShareTo(int shareTo) {
        this.shareTo = shareTo;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toJsonString() {
        // fastjson reads the public getters, so a new field reaches the JSON only once it has a
        // getter.
        return JSON.toJSONString(this);
    }

    @Override
    public String getRequestMethod() {
        return "cam_iface40/openShare.action";
    }
}
