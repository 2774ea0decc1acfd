/*
 * Collects a card's identity fields and a list of unclaimed-payment records, then serializes the
 * whole object to JSON with fastjson. Records enter through addChild, which turns each
 * ResReplacementBean into a BelvaZaLKInfoChildBean. toString sets the record count from the list
 * before serializing, so the lkCount written out always matches the list.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.task.bean;

import com.alibaba.fastjson.JSON;
import com.drarara.mobile.ncp.ble.watchdata.util.network.res.ResReplacementBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BelvaZaLKInfoBean implements Serializable {
	private static final long serialVersionUID = 8283484931410353501L;
	private String cardType; //卡类型
	private long customerId; //客户编号
	private long cardNo; //卡号
	private int cardSn;
	private String userId; //用户编号
	private String outId; //外部编号
	private String uid;
	private String asn;
	private String icno; //IC卡号
	private int lkCount; //领款记录条数
	private int oddfare;
	private int subOddfare;
	private List<BelvaZaLKInfoChildBean> lkMoneys; //领款记录列表
	
	/**
	 * Card type defaults to "2" and the record list starts empty, so addChild and toString work
	 * without a call to setLkMoneys.
	 */
	public BelvaZaLKInfoBean() {
		cardType = "2";
		lkMoneys = new ArrayList<BelvaZaLKInfoChildBean>();
	}
	
	public String getAsn() {
		return asn;
	}

	public long getCardNo() {
		return cardNo;
	}

	public int getCardSn() {
		return cardSn;
	}

	public String getCardType() {
		return cardType;
	}

	public long getCustomerId() {
		return customerId;
	}

	public String getIcno() {
		return icno;
	}

	public int getLkCount() {
		return lkCount;
	}

	public List<BelvaZaLKInfoChildBean> getLkMoneys() {
		return lkMoneys;
	}

	public int getOddfare() {
		return oddfare;
	}

	public String getOutId() {
		return outId;
	}

	public int getSubOddfare() {
		return subOddfare;
	}

	public String getUid() {
		return uid;
	}

	public String getUserId() {
		return userId;
	}

	public void addChild(ResReplacementBean replacementBean) {
		// A null input is ignored, leaving the list unchanged. Otherwise five fields are copied in
		// constructor order: amount, subject name, transaction count, business type and reset
		// date.
		if(replacementBean != null) {
			BelvaZaLKInfoChildBean lkChildBean = new BelvaZaLKInfoChildBean(replacementBean.OPFARE, 
					replacementBean.ACCDESCRP, replacementBean.NOTECASE, replacementBean.BUSINESSTYPE, 
					replacementBean.RESETDT);
			lkMoneys.add(lkChildBean);
		}
	}

	public void setAsn(String asn) {
		this.asn = asn;
	}

	public void setCardNo(long cardNo) {
		this.cardNo = cardNo;
	}

	public void setCardSn(int cardSn) {
		this.cardSn = cardSn;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public void setIcno(String icno) {
		this.icno = icno;
	}

	public void setLkCount(int lkCount) {
		this.lkCount = lkCount;
	}

	public void setLkMoneys(List<BelvaZaLKInfoChildBean> lkMoneys) {
		this.lkMoneys = lkMoneys;
	}

	public void setOddfare(int oddfare) {
		this.oddfare = oddfare;
	}

	public void setOutId(String outId) {
		this.outId = outId;
	}

	public void setSubOddfare(int subOddfare) {
		this.subOddfare = subOddfare;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	@Override
	public String toString() {
		// This overwrites lkCount on every call; for example, after two addChild calls the JSON
		// shows lkCount 2 even if setLkCount had set another value.
		setLkCount(lkMoneys.size());
		return JSON.toJSONString(this);
	}
}
