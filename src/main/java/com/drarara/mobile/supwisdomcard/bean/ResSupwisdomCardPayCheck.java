/*
 * Holds the payment-check reply. It has the same refno, amount, paytime and outtradeno fields as
 * the card-payment reply, with no password-confirmation flag, on top of the base code and message.
 */
package com.drarara.mobile.supwisdomcard.bean;

public class ResSupwisdomCardPayCheck extends BaseSupwisdomRes {

	private static final long serialVersionUID = 1L;

	private String refno; // 凭证号
	/**
	 * Primitive, so an absent amount reads as 0.
	 */
	private int amount; // 金额
	private String paytime; // 支付时间
	private String outtradeno; // 外部订单号

	public ResSupwisdomCardPayCheck() {
	}

	public int getAmount() {
		return amount;
	}

	public String getOuttradeno() {
		return outtradeno;
	}

	public String getPaytime() {
		return paytime;
	}

	public String getRefno() {
		return refno;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setOuttradeno(String outtradeno) {
		this.outtradeno = outtradeno;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public void setRefno(String refno) {
		this.refno = refno;
	}

	/**
	 * Sets only the base code and msg; the four payment fields stay null or 0.
	 */
	public ResSupwisdomCardPayCheck(int code, String msg) {
		super(code, msg);
	}
}
