/*
 * Holds a status-query reply: a status string, a boolean b, and the base code and message. Two
 * named constants give status values.
 */
package com.drarara.mobile.supwisdomcard.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ResSupwisdomQueryStatus extends BaseSupwisdomRes {

	/**
	 * Both constants carry serialize = false, and nothing in this class compares status against
	 * them.
	 */
	@JSONField(serialize = false)
	public static final String STATUS_ENABLE = "enable";
	@JSONField(serialize = false)
	public static final String STATUS_DISABLE = "disable";

	private static final long serialVersionUID = 5418067274398791530L;

	// property name "b" is bound by fastjson through isB/setB
	private boolean b;
	private String status;

	public ResSupwisdomQueryStatus() {
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Unlike in the activation reply, isB is not excluded here, so b appears in this object's JSON
	 * output.
	 */
	public boolean isB() {
		return b;
	}

	public void setB(boolean b) {
		this.b = b;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ResSupwisdomQueryStatus(int code, String msg) {
		super(code, msg);
	}

}
