/*
 * Pairs a type code with a nested PayResultSubVo, so toString, through fastjson, emits an object
 * whose json key holds the payment fields.
 */
package com.drarara.mobile.supwisdomcard.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class PayResultVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type = "01"; // 指令类型
	private PayResultSubVo json;

	public PayResultVo() {
	}

	public PayResultSubVo getJson() {
		return json;
	}

	public String getType() {
		return type;
	}

	public void setJson(PayResultSubVo json) {
		this.json = json;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}

	/**
	 * Only json is assigned here; type keeps its "01" field default, and the nested object keeps
	 * its own paystatus default.
	 */
	public PayResultVo(String productname, String orderno, String opfare, String merchantinfo, String paytime) {
		this.json = new PayResultSubVo(productname, orderno, opfare, merchantinfo, paytime);
	}
}
