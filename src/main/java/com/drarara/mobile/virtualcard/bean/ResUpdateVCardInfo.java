/*
 * Response bean extending BaseResp with six card-holder fields: a numeric asn and five strings.
 * The no-argument constructor leaves everything at its default, while the code-and-message
 * constructor hands both to BaseResp and likewise leaves asn at 0 and every string null.
 */
package com.drarara.mobile.virtualcard.bean;

import cn.drarara.conmon.response.BaseResp;

/**
 * Answer of updateVCardInfo: the card holder's current data.
 */
public class ResUpdateVCardInfo extends BaseResp {

	/**
	 * Primitive long, so a missing asn reads as 0 rather than null, and callers cannot tell the
	 * two apart.
	 */
	private long asn;

	private String customerCode;

	private String customerName;

	private String outid;

	private String scardsnr;

	private String userName;

	public ResUpdateVCardInfo() {
	}

	public ResUpdateVCardInfo(int resultCode, String resultMessage) {
		super(resultCode, resultMessage);
	}

	public long getAsn() {
		return asn;
	}

	public void setAsn(long asn) {
		this.asn = asn;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getOutid() {
		return outid;
	}

	public void setOutid(String outid) {
		this.outid = outid;
	}

	public String getScardsnr() {
		return scardsnr;
	}

	public void setScardsnr(String scardsnr) {
		this.scardsnr = scardsnr;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
