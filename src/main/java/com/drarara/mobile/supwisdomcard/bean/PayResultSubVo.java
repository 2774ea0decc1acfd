/*
 * Carries the fields of one payment result as strings and prints them as a JSON object in
 * toString. fastjson reads each public getter, so every getter here becomes a key, and under
 * fastjson's default settings fields left null are dropped from the output. PayResultVo builds one
 * of these through the five-argument constructor and nests it as its json property.
 */
package com.drarara.mobile.supwisdomcard.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class PayResultSubVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to "01". The five-argument constructor never assigns it, so only setPaystatus
	 * changes the value.
	 */
	private String paystatus = "01"; // 状态
	private String productname;
	private String orderno;
	private String opfare;
	private String merchantinfo;
	private String paytime;

	public PayResultSubVo() {
	}

	public String getMerchantinfo() {
		return merchantinfo;
	}

	public String getOpfare() {
		return opfare;
	}

	public String getOrderno() {
		return orderno;
	}

	public String getPaystatus() {
		return paystatus;
	}

	public String getPaytime() {
		return paytime;
	}

	public String getProductname() {
		return productname;
	}

	public void setMerchantinfo(String merchantinfo) {
		this.merchantinfo = merchantinfo;
	}

	public void setOpfare(String opfare) {
		this.opfare = opfare;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public void setPaystatus(String paystatus) {
		this.paystatus = paystatus;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	@Override
	public String toString() {
		// Serializes through the getters, so renaming a getter renames its JSON key.
		return JSON.toJSONString(this);
	}

	/**
	 * Parameter order matches PayResultVo's constructor, which forwards its arguments here
	 * unchanged.
	 */
	public PayResultSubVo(String productname, String orderno, String opfare, String merchantinfo, String paytime) {
		this.productname = productname;
		this.orderno = orderno;
		this.opfare = opfare;
		this.merchantinfo = merchantinfo;
		this.paytime = paytime;
	}
}
