/*
 * Holds the QR-scan reply. Shop, item and terminal descriptions, amount, fee, server time and
 * refno are filled from JSON through the setters. server and paytime can also be read in, but they
 * are kept out of this object's own JSON output.
 */
package com.drarara.mobile.supwisdomcard.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ResSupwisdomQrScan extends BaseSupwisdomRes {

	private static final long serialVersionUID = 1L;

	private String refno; // 凭证号
	private String shopname; // 商户名
	private String tradename; // 商品名
	/**
	 * The underscored name carries through getTotal_amount and setTotal_amount, so the JSON key
	 * stays total_amount.
	 */
	private int total_amount; // 金额
	private String posname; // 终端描述
	/**
	 * Primitive like total_amount, so an absent value reads as 0.
	 */
	private int managefee; // 手续费
	/**
	 * Primitive long, so a reply without it leaves 0.
	 */
	private long serverutc;
	private String server;
	private String paytime;

	public ResSupwisdomQrScan() {
	}

	public int getManagefee() {
		return managefee;
	}

	/**
	 * Excluded from serialization, while setPaytime still accepts the value when parsing.
	 */
	@JSONField(serialize = false)
	public String getPaytime() {
		return paytime;
	}

	public String getPosname() {
		return posname;
	}

	public String getRefno() {
		return refno;
	}

	/**
	 * Follows the same rule as paytime: readable from a reply, never written.
	 */
	@JSONField(serialize = false)
	public String getServer() {
		return server;
	}

	public long getServerutc() {
		return serverutc;
	}

	public String getShopname() {
		return shopname;
	}

	public int getTotal_amount() {
		return total_amount;
	}

	public String getTradename() {
		return tradename;
	}

	public void setManagefee(int managefee) {
		this.managefee = managefee;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public void setPosname(String posname) {
		this.posname = posname;
	}

	public void setRefno(String refno) {
		this.refno = refno;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setServerutc(long serverutc) {
		this.serverutc = serverutc;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public void setTotal_amount(int total_amount) {
		this.total_amount = total_amount;
	}

	public void setTradename(String tradename) {
		this.tradename = tradename;
	}

	/**
	 * Sets only the base code and msg; every scan field keeps its default.
	 */
	public ResSupwisdomQrScan(int code, String msg) {
		super(code, msg);
	}
}
