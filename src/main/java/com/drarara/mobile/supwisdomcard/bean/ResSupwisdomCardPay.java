/*
 * Holds the card-payment reply: amount, refno, pay time, the external order number and a flag for
 * whether a password confirmation must follow. These sit on top of the code and message kept by
 * BaseSupwisdomRes.
 */
package com.drarara.mobile.supwisdomcard.bean;

public class ResSupwisdomCardPay extends BaseSupwisdomRes {

	private static final long serialVersionUID = 1L;

	private String refno; // 凭证号
	/**
	 * Primitive int, so a reply without amount yields 0, not null.
	 */
	private int amount; // 金额
	private String paytime; // 支付时间
	/**
	 * False when the reply omits it; fastjson binds it through isNeedpwdconfirm and
	 * setNeedpwdconfirm.
	 */
	private boolean needpwdconfirm; // 是否需要确认密码
	private String outtradeno; // 外部订单号
	

	public ResSupwisdomCardPay() {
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

	public boolean isNeedpwdconfirm() {
		return needpwdconfirm;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setNeedpwdconfirm(boolean needpwdconfirm) {
		this.needpwdconfirm = needpwdconfirm;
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
	 * Builds a reply from code and msg alone; the payment fields keep their defaults.
	 */
	public ResSupwisdomCardPay(int code, String msg) {
		super(code, msg);
	}
}
