/*
 * A serializable bean of five fields behind plain getters and setters.
 */
package com.drarara.mobile.ncp.im.entities;

import java.io.Serializable;

/**
 * 本地支付日志
 */
public class PayLogInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long money;
	private long payId;
	private boolean succ;
	/**
	 * Spelled payTpye in the field and both accessors. Renaming the field changes its serialized
	 * name, and copies serialized earlier would then load it as null.
	 */
	private String payTpye;
	private long successStamp;

	public long getMoney() {
		return money;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public long getPayId() {
		return payId;
	}

	public void setPayId(long payId) {
		this.payId = payId;
	}

	public boolean isSucc() {
		return succ;
	}

	public void setSucc(boolean succ) {
		this.succ = succ;
	}

	public String getPayTpye() {
		return payTpye;
	}

	public void setPayTpye(String payTpye) {
		this.payTpye = payTpye;
	}

	public long getSuccessStamp() {
		return successStamp;
	}

	public void setSuccessStamp(long successStamp) {
		this.successStamp = successStamp;
	}
}
