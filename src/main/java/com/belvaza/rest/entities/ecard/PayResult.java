/*
 * Serializable description of a payment order returned by an order-validity query: app id, account
 * code, bill, business and order numbers, subject and body, total fee, version, creation and
 * payment times, a merchant id and an integer order status. The getters and setters carry the
 * snake_case names, so fastjson binds keys such as order_no and total_fee directly.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 查询支付订单有效性请求result
 */
public class PayResult implements Serializable {

	private static final long serialVersionUID = -2726009958071779265L;
	private String acccode;
	private String app_id;
	private String bill_no;
	private String body;
	private String business_no;
	private String order_no;
	private String order_paytime;
	private String order_createdt;
	private String subject;
	/**
	 * total_fee is held as a string, so amounts are not parsed or rounded here.
	 */
	private String total_fee;
	private String ver;
	
	/**
	 * Both ints default to 0 when their keys are absent, so a 0 cannot be told apart from a
	 * missing value.
	 */
	private int merchant_olid;
	private int order_status;

	public String getAcccode() {
		return acccode;
	}

	public String getApp_id() {
		return app_id;
	}

	public String getBill_no() {
		return bill_no;
	}

	public String getBody() {
		return body;
	}

	public String getBusiness_no() {
		return business_no;
	}

	public int getMerchant_olid() {
		return merchant_olid;
	}

	public String getOrder_createdt() {
		return order_createdt;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getOrder_paytime() {
		return order_paytime;
	}

	public int getOrder_status() {
		return order_status;
	}

	public String getSubject() {
		return subject;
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

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setBill_no(String bill_no) {
		this.bill_no = bill_no;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setBusiness_no(String business_no) {
		this.business_no = business_no;
	}

	public void setMerchant_olid(int merchant_olid) {
		this.merchant_olid = merchant_olid;
	}

	public void setOrder_createdt(String order_createdt) {
		this.order_createdt = order_createdt;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public void setOrder_paytime(String order_paytime) {
		this.order_paytime = order_paytime;
	}

	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	@Override
	public String toString() {
		// Serializes through the getters, giving back the same snake_case keys, such as bill_no
		// and merchant_olid.
		return JSON.toJSONString(this);
	}

}
