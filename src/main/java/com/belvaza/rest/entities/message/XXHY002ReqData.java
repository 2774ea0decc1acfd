package com.belvaza.rest.entities.message;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 
 * <p>
 * 好友请求 处理好友请求
 * </p>
 * 
 */
public class XXHY002ReqData extends BaseLoginServiceRequest {
	private Long applicantId;
	private String comment;
	private Long fromReqId;
	private Long groupId;
	private int status;

	public Long getApplicantId() {
		return applicantId;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * All five keys are put on every request. status is primitive, so an unset value goes out as
	 * 0, while the two Long IDs, groupId and comment may be null.
	 */
	@Override
	protected JSONObject getDataValue() {
		JSONObject object = new JSONObject();
		object.put("applicantId", applicantId);
		object.put("groupId", groupId);
		object.put("fromReqId", fromReqId);
		object.put("status", status);
		object.put("comment", comment);

		return object;
	}

	public Long getFromReqId() {
		return fromReqId;
	}

	public Long getGroupId() {
		return groupId;
	}

	public int getStatus() {
		return status;
	}

	@Override
	protected String getServiceData() {
		return "XX_HY002";
	}

	public void setApplicantId(Long applicantId) {
		this.applicantId = applicantId;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setFromReqId(Long fromReqId) {
		this.fromReqId = fromReqId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
