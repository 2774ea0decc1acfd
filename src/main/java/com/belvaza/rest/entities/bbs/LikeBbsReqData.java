/*
 * Builds a like request for one share, sending shareId and an integer action under its own service
 * code.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 点赞帖子
 */
public class LikeBbsReqData extends BaseLoginServiceRequest {

	/**
	 * Passed through unchanged and 0 when never set. shareId is boxed and may be put as null.
	 */
	private int action;
	private Long shareId;
	
	public int getAction() {
		return action;
	}

	@Override
	protected JSONObject getDataValue() {
		JSONObject object =new JSONObject();
		object.put("shareId", shareId);
		object.put("action", action);
		return object;
	}

	public Long getShareId() {
		return shareId;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setShareId(Long shareId) {
		this.shareId = shareId;
	}

	@Override
	protected String getServiceData() {
		return "TXQ_TZ005";
	}
}
