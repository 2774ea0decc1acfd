/*
 * Holds the password-free payment status reply: a string flag and a limit amount, alongside the
 * base code and message.
 */
package com.drarara.mobile.supwisdomcard.bean;

public class ResSupwisdomCardPwdPayStatus extends BaseSupwisdomRes {

	private static final long serialVersionUID = -5071620344873340462L;

	private String flag; // 标识
	/**
	 * Primitive int, so a reply without it yields 0 rather than null.
	 */
	private int limitamount; // 免密支付额度
	

	public ResSupwisdomCardPwdPayStatus() {
	}

	public String getFlag() {
		return flag;
	}

	public int getLimitamount() {
		return limitamount;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setLimitamount(int limitamount) {
		this.limitamount = limitamount;
	}

	/**
	 * Sets only code and msg; flag stays null.
	 */
	public ResSupwisdomCardPwdPayStatus(int code, String msg) {
		super(code, msg);
	}
}
