/*
 * Report request for a post or a comment, built by the login-service base class from getDataValue
 * and the service code in getServiceData.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class ReportBbsReqData extends BaseLoginServiceRequest {
	private ReportType type;
	private long shareId;
	private long shareReplyId;
	private String description;

	@Override
	protected JSONObject getDataValue() {
		JSONObject dataObject = new JSONObject();
		// type must be set before sending, because getValue is called on it here and a null type
		// throws NullPointerException. The enum goes out as its number.
		dataObject.put("type", type.getValue());
		dataObject.put("shareId", shareId);
		// Sent as 0 unless set.
		dataObject.put("shareReplyId", shareReplyId);
		dataObject.put("description", description);
		return dataObject;
	}

	public String getDescription() {
		return description;
	}

	public long getShareId() {
		return shareId;
	}

	public long getShareReplyId() {
		return shareReplyId;
	}

	public ReportType getType() {
		return type;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setShareId(long shareId) {
		this.shareId = shareId;
	}

	public void setShareReplyId(long shareReplyId) {
		this.shareReplyId = shareReplyId;
	}

	public void setType(ReportType type) {
		this.type = type;
	}

    @Override
    protected String getServiceData() {
        return "TXQ_TZ004";
    }

    /**
     * Maps each report target to the integer the request carries: bbs to 0, comment to 1.
     */
    public static enum ReportType {
		bbs(0), comment(1);
		private int value;

		ReportType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
