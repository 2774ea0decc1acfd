/*
 * Builds a like request for a single comment reply, sending replyId and an integer action under
 * its own service code.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 点赞评论
 */
public class LikeReplyReqData extends BaseLoginServiceRequest {

	private int action;
	/**
	 * Primitive, so an unset replyId is sent as 0 rather than left out.
	 */
	private long replyId;
	
	

	public int getAction() {
		return action;
	}

	
	@Override
	protected JSONObject getDataValue() {
		JSONObject object =new JSONObject();
		object.put("action", action);
		object.put("replyId", replyId);
		return object;
	}

	public long getReplyId() {
		return replyId;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setReplyId(long replyId) {
		this.replyId = replyId;
	}

	@Override
	protected String getServiceData() {
		return  "TXQ_TZ006";
	}

}
