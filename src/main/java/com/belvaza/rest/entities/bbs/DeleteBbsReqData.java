/*
 * Builds a delete request for a share, a comment or a reply. type selects which one, id names the
 * target and shareId the share it belongs to. getDataValue sends the type as its integer value.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 删除帖子、评论或回复
 */
public class DeleteBbsReqData extends BaseLoginServiceRequest {

	private long id;
	private long shareId;
	private DeleteType type;

	@Override
	protected JSONObject getDataValue() {
		JSONObject object = new JSONObject();
		// type must be set first, because a null type throws here. For example, the comment type
		// with id 42 on share 7 gives type 1, shareId 7 and id 42.
		object.put("type", type.getValue());
		object.put("shareId", shareId);
		object.put("id", id);
		return object;
	}
	public long getId() {
		return id;
	}

	public long getShareId() {
		return shareId;
	}

	public DeleteType getType() {
		return type;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setShareId(long shareId) {
		this.shareId = shareId;
	}

	public void setType(DeleteType type) {
		this.type = type;
	}

	public static enum DeleteType {
		bbs(0), comment(1), reply(2);
		private int value;

		DeleteType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	@Override
	protected String getServiceData() {
		return "TXQ_TZ002";
	}
}
