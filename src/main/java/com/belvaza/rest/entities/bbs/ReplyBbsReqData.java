/*
 * Reply request built on the login-service base class: getDataValue puts the four reply fields
 * into a JSONObject, and getServiceData supplies the service code sent with them.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 回复帖子
 */
public class ReplyBbsReqData extends BaseLoginServiceRequest {
	private long shareId;
	private long replyId;
	private String content;
	/**
	 * Sent as 0 unless set.
	 */
	private long replySubId = 0;

	public String getContent() {
		return content;
	}

	@Override
	protected JSONObject getDataValue() {
		JSONObject dataObject = new JSONObject();
		dataObject.put("shareId", shareId);
		dataObject.put("replyId", replyId);
		dataObject.put("content", content);
		dataObject.put("replySubId", replySubId);
		return dataObject;
	}

	public long getReplyId() {
		return replyId;
	}

	public long getReplySubId() {
		return replySubId;
	}

	/**
	 * Returns the primitive field boxed as a Long, so it is never null.
	 */
	public Long getShareId() {
		return shareId;
	}

	public void setContent(String content) {
		this.content = content;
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
    protected String getServiceData() {
        return "TXQ_TZ003";
    }
}
