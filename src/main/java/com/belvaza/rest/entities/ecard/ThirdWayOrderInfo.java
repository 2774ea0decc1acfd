/*
 * Holds the fields of one order as strings and ints, read and written through plain accessors, and
 * renders itself as JSON text in toString. fastjson builds that text from the getters, so every
 * non-null field appears in the output, sign included.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class ThirdWayOrderInfo implements Serializable{
	private static final long serialVersionUID = 9081258954250606436L;
	private String app_id;
	/**
	 * Kept as a string, so any arithmetic on the fee needs parsing first.
	 */
	private String total_fee;
	private String gateway_id;
	private String order_no; // String 订单号
	private String acccode;
	private String accdescrp;
	private String gateway_type;
	private String ver;
	private String sign; // String 签名
	/**
	 * merchant_olid and olid are ints and read 0 when never set, so a 0 cannot be told apart from
	 * a missing value.
	 */
	private int merchant_olid;
	private int olid;
	
	public String getAcccode() {
		return acccode;
	}
	public String getAccdescrp() {
		return accdescrp;
	}
	public String getApp_id() {
		return app_id;
	}
	public String getGateway_id() {
		return gateway_id;
	}
	public String getGateway_type() {
		return gateway_type;
	}
	public int getMerchant_olid() {
		return merchant_olid;
	}
	public int getOlid() {
		return olid;
	}
	public String getOrder_no() {
		return order_no;
	}
	public String getSign() {
		return sign;
	}
	public String getTotal_fee() {
		return total_fee;
	}
	public String getVer() {
		return ver;
	}
	public void setAcccode(String acccode) {
		this.acccode = acccode;
	}
	public void setAccdescrp(String accdescrp) {
		this.accdescrp = accdescrp;
	}
	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}
	public void setGateway_id(String gateway_id) {
		this.gateway_id = gateway_id;
	}
	public void setGateway_type(String gateway_type) {
		this.gateway_type = gateway_type;
	}
	public void setMerchant_olid(int merchant_olid) {
		this.merchant_olid = merchant_olid;
	}
	public void setOlid(int olid) {
		this.olid = olid;
	}
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	
	
	@Override
	public String toString() {
		// Serializes again on every call, so logging or concatenating this object produces a full
		// JSON snapshot. An empty instance yields only merchant_olid and olid, both 0, because
		// fastjson leaves out null fields by default.
		String json = JSON.toJSONString(this);
		return json;
	}
}
