/*
 * Carries the virtual card details returned by the server: card number, holder name, asn, status
 * codes, single-payment and daily spending caps, device number, third-party order number and card
 * code. It is a plain holder on top of BaseResp. The no-argument constructor presets the inherited
 * code and message to a success result, and the two-argument one passes a given pair through. The
 * private fields are read and written through their getters and setters, while ecardCode is also
 * public.
 */
package com.drarara.mobile.virtualcard.bean;

import cn.drarara.conmon.response.BaseResp;

public class ResS06001 extends BaseResp {
	// 虚拟卡状态。0：未绑定 1：已绑定 0：禁用 1：正常 2：锁定
	private int virtualcardstatus;
	// 0：正常; 1:挂失; 2: 关闭 3:冻结, -4为挂失冻结  -5为卡注销
	private int status;
	// 卡号
	private String scardsnr;
	// 用户名称
	private String name;
	// asn
	private String asn;
	// 单次最大消费额
	private int oncemaxfare;
	// 日最大消费额
	private int daymaxfare;
	// 1:虚拟卡可用 0:不可用
	private int nopwdstatus;
	// 设备号
	private String devcode;
	// 第三方订单号，微信对账单
	private String outid;
	// 一卡通号
	public int ecardCode;

	/**
	 * An instance made without arguments starts with code 0 and message "success", and the card
	 * fields start at 0 or null until set.
	 */
	public ResS06001() {
		super(0, "success");
	}

	public String getAsn() {
		return asn;
	}

	public int getDaymaxfare() {
		return daymaxfare;
	}

	public String getDevcode() {
		return devcode;
	}

	public int getEcardCode() {
		return ecardCode;
	}

	public String getName() {
		return name;
	}

	public int getNopwdstatus() {
		return nopwdstatus;
	}

	public int getOncemaxfare() {
		return oncemaxfare;
	}

	public String getOutid() {
		return outid;
	}

	public String getScardsnr() {
		return scardsnr;
	}

	public int getStatus() {
		return status;
	}

	public int getVirtualcardstatus() {
		return virtualcardstatus;
	}

	public void setAsn(String asn) {
		this.asn = asn;
	}

	public void setDaymaxfare(int daymaxfare) {
		this.daymaxfare = daymaxfare;
	}

	public void setDevcode(String devcode) {
		this.devcode = devcode;
	}

	public void setEcardCode(int ecardCode) {
		this.ecardCode = ecardCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNopwdstatus(int nopwdstatus) {
		this.nopwdstatus = nopwdstatus;
	}

	public void setOncemaxfare(int oncemaxfare) {
		this.oncemaxfare = oncemaxfare;
	}

	public void setOutid(String outid) {
		this.outid = outid;
	}

	public void setScardsnr(String scardsnr) {
		this.scardsnr = scardsnr;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setVirtualcardstatus(int virtualcardstatus) {
		this.virtualcardstatus = virtualcardstatus;
	}

	/**
	 * Builds a response with a chosen code and message, for example an error result; all card
	 * fields stay at their defaults of 0 or null.
	 */
	public ResS06001(int code, String message) {
		super(code, message);
	}
}
