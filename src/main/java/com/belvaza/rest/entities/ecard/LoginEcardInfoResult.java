/*
 * Serializable card-holder record parsed from an ecard response: identity, card identifiers,
 * department and the balances of several purses, all kept as strings. copyData overwrites one
 * instance from another, and toString renders the bean back to JSON. Nothing here validates
 * values, so any field may be null after parsing.
 */
package com.belvaza.rest.entities.ecard;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 登录一卡通信息接口结果实体
 */
public class LoginEcardInfoResult implements Serializable {

	// asn: asn号
	// cardNo: 一卡通号，pos机录入卡号
	// cardSn: 卡内部唯一标识，二维码使用
	// cardsfid: 卡sfid号
	// customerid: 商户号
	// dpcode: 部门代码
	// elecronFare: 电子钱包余额
	// idNo: 证件号
	// lastFareDate: 最后使用日期
	// mainFare: 主钱包
	// mobile: 手机号
	// name: 姓名
	// outid: 学工号
	// subsidyFare: 补贴钱包
	
	private static final long serialVersionUID = 1640806882626220373L;
	/**
	 * fastjson fills these through the setters, so each field's JSON key is its setter name.
	 * Balances and dates stay strings, so no number or date parsing happens in this class.
	 */
	private String asn;
	private String cardNo;
	private String cardSn;
	private String cardsfid;
	private String customerid;
	private String dpcode;
	private String elecronFare;
	private String idNo;
	private String lastFareDate;
	private String mainFare;
	private String mobile;
	private String name;
	private String outid;
	private String subsidyFare;
	private String unclaimedFare;

	/**
	 * 从另一个结果复制全部字段
	 * 
	 * @param entity
	 */
	public void copyData(LoginEcardInfoResult entity) {
		name = entity.getName();
		idNo = entity.getIdNo();
		customerid = entity.getCustomerid();
		outid = entity.getOutid();
		mobile = entity.getMobile();
		mainFare = entity.getMainFare();
		subsidyFare = entity.getSubsidyFare();
		elecronFare = entity.getElecronFare();
		lastFareDate  = entity.getLastFareDate();
		cardNo = entity.getCardNo();
		cardSn = entity.getCardSn();
		asn = entity.getAsn();
		dpcode = entity.getDpcode();
		cardsfid = entity.getCardsfid();
		unclaimedFare = entity.getUnclaimedFare();
	}

	public String getAsn() {
		return asn;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCardSn() {
		return cardSn;
	}

	public String getCardsfid() {
		return cardsfid;
	}

	public String getCustomerid() {
		return customerid;
	}

	public String getDpcode() {
		return dpcode;
	}

	public String getElecronFare() {
		return elecronFare;
	}

	public String getIdNo() {
		return idNo;
	}

	public String getLastFareDate() {
		return lastFareDate;
	}

	public String getMainFare() {
		return mainFare;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getOutid() {
		return outid;
	}

	public String getSubsidyFare() {
		return subsidyFare;
	}

	public String getUnclaimedFare() {
		return unclaimedFare;
	}

	public void setAsn(String asn) {
		this.asn = asn;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCardSn(String cardSn) {
		this.cardSn = cardSn;
	}

	public void setCardsfid(String cardsfid) {
		this.cardsfid = cardsfid;
	}

	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}

	public void setDpcode(String dpcode) {
		this.dpcode = dpcode;
	}

	public void setElecronFare(String elecronFare) {
		this.elecronFare = elecronFare;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public void setLastFareDate(String lastFareDate) {
		this.lastFareDate = lastFareDate;
	}

	public void setMainFare(String mainFare) {
		this.mainFare = mainFare;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOutid(String outid) {
		this.outid = outid;
	}

	public void setSubsidyFare(String subsidyFare) {
		this.subsidyFare = subsidyFare;
	}

	public void setUnclaimedFare(String unclaimedFare) {
		this.unclaimedFare = unclaimedFare;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}

}
