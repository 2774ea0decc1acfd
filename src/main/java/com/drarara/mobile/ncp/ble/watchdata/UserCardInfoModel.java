/*
 * A serializable record of one user's card: identity, card numbers, main and subsidy wallet
 * balances, organization, trading records, SAM number and server ids. hasData and errorMsg let the
 * same type carry a failed lookup. The no-arg constructor marks the record as holding data, and
 * the two-argument constructor builds the error form. toString renders the whole object as JSON
 * through fastjson, which is useful in logs.
 */
package com.drarara.mobile.ncp.ble.watchdata;

import com.alibaba.fastjson.JSON;
import com.belvaza.rest.entities.ecard.TradingRecordInfo;

import java.io.Serializable;
import java.util.List;

public class UserCardInfoModel implements Serializable {
	/**
	 * Fixed so that serialized instances still read back after a rebuild; changing it breaks
	 * reading any stored or passed copies.
	 */
	private static final long serialVersionUID = 798228627721239484L;
	private String userName;// 姓名
	private String userID;
	private long cardno;// 卡号
	private int cardsn;
	private long mainFare;// 主钱包余额
	private long subsidyFare;// 补助钱包余额
	private String outid;
	private String asnAll;
	private String asn;
	private String orgName;// 所属机构
	private List<TradingRecordInfo> tradingRecords;
	private String samNo;// sam卡号
	/**
	 * Boxed Long, unlike the primitive card fields, so it and customerid can be null when the
	 * server sends no value.
	 */
	private Long configId;
	private Long customerid;
	private String cardSessionId;
	private boolean hasData;
	private String errorMsg;

	public UserCardInfoModel() {
		this.hasData = true;
	}

	/**
	 * Used for failures, e.g. new UserCardInfoModel(false, msg); every other field stays null or
	 * zero.
	 */
	public UserCardInfoModel(boolean hasData, String errorMsg) {
		this.hasData = hasData;
		this.errorMsg = errorMsg;
	}

	public String getAsn() {
		return asn;
	}

	public String getAsnAll() {
		return asnAll;
	}

	public String getCardSessionId() {
		return cardSessionId;
	}

	public long getCardno() {
		return cardno;
	}

	public int getCardsn() {
		return cardsn;
	}

	public Long getConfigId() {
		return configId;
	}

	public Long getCustomerid() {
		return customerid;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public long getMainFare() {
		return mainFare;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getOutid() {
		return outid;
	}

	public String getSamNo() {
		return samNo;
	}

	public long getSubsidyFare() {
		return subsidyFare;
	}

	public List<TradingRecordInfo> getTradingRecords() {
		return tradingRecords;
	}

	public String getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isHasData() {
		return hasData;
	}

	public void setAsn(String asn) {
		this.asn = asn;
	}

	public void setAsnAll(String asnAll) {
		this.asnAll = asnAll;
	}

	public void setCardSessionId(String cardSessionId) {
		this.cardSessionId = cardSessionId;
	}

	public void setCardno(long cardno) {
		this.cardno = cardno;
	}

	public void setCardsn(int cardsn) {
		this.cardsn = cardsn;
	}

	public void setConfigId(Long configId) {
		this.configId = configId;
	}

	public void setCustomerid(Long customerid) {
		this.customerid = customerid;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setHasData(boolean hasData) {
		this.hasData = hasData;
	}

	public void setMainFare(long mainFare) {
		this.mainFare = mainFare;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setOutid(String outid) {
		this.outid = outid;
	}

	public void setSamNo(String samNo) {
		this.samNo = samNo;
	}

	public void setSubsidyFare(long subsidyFare) {
		this.subsidyFare = subsidyFare;
	}

	public void setTradingRecords(List<TradingRecordInfo> tradingRecords) {
		this.tradingRecords = tradingRecords;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**
	 * fastjson builds the JSON from the getters, so the trading records list and the error fields
	 * appear in the output too.
	 */
	@Override
	public String toString(){
		return JSON.toJSONString(this);
	}
}
