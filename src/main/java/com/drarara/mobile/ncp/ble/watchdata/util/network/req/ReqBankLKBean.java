/*
 * Collects request values in fields that are set one by one and turned into JSON by toString.
 * fastjson builds the JSON from the getters, so each getter name fixes a JSON key and renaming a
 * getter changes the key sent. Numeric fields are primitives, so unset ones are written as 0.
 * Unset String fields are left out under fastjson's default settings.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.network.req;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * 领款（BankLK）请求参数，toString 为提交给 TSM 的 JSON
 */
public class ReqBankLKBean implements Serializable {

	private String asn;
	private String outid;
	private int cardsn;
	/**
	 * cardno, customerid, oddfare, rand, mac1 and tac are long while the other numbers are int, so
	 * only the long fields can hold a value above 2147483647.
	 */
	private long cardno;
	private long customerid;
	private int acccode;
	private int businesstype;
	private int notecase;
	private String appid;
	private long oddfare;
	private int opcount;
	private int planid;
	private int opfare;
	private int saveopcount;
	private long rand;
	private long mac1;
	private String samcardno;
	private int sumfare;
	private int tradecardtype;
	private String rectype;
	private long tac;
	/**
	 * opdt keeps whatever text the caller sets; no format is checked here.
	 */
	private String opdt;
	private int processtype;

	/**
	 * Every getter and setter is a plain field read or write with no validation, so any value,
	 * negative or null, reaches the JSON unchanged.
	 */
	public String getAsn() {
		return asn;
	}

	public void setAsn(String asn) {
		this.asn = asn;
	}

	public String getOutid() {
		return outid;
	}

	public void setOutid(String outid) {
		this.outid = outid;
	}

	public int getCardsn() {
		return cardsn;
	}

	public void setCardsn(int cardsn) {
		this.cardsn = cardsn;
	}

	public long getCardno() {
		return cardno;
	}

	public void setCardno(long cardno) {
		this.cardno = cardno;
	}

	public long getCustomerid() {
		return customerid;
	}

	public void setCustomerid(long customerid) {
		this.customerid = customerid;
	}

	public int getAcccode() {
		return acccode;
	}

	public void setAcccode(int acccode) {
		this.acccode = acccode;
	}

	public int getBusinesstype() {
		return businesstype;
	}

	public void setBusinesstype(int businesstype) {
		this.businesstype = businesstype;
	}

	public int getNotecase() {
		return notecase;
	}

	public void setNotecase(int notecase) {
		this.notecase = notecase;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public long getOddfare() {
		return oddfare;
	}

	public void setOddfare(long oddfare) {
		this.oddfare = oddfare;
	}

	public int getOpcount() {
		return opcount;
	}

	public void setOpcount(int opcount) {
		this.opcount = opcount;
	}

	public int getPlanid() {
		return planid;
	}

	public void setPlanid(int planid) {
		this.planid = planid;
	}

	public int getOpfare() {
		return opfare;
	}

	public void setOpfare(int opfare) {
		this.opfare = opfare;
	}

	public int getSaveopcount() {
		return saveopcount;
	}

	public void setSaveopcount(int saveopcount) {
		this.saveopcount = saveopcount;
	}

	public long getRand() {
		return rand;
	}

	public void setRand(long rand) {
		this.rand = rand;
	}

	public long getMac1() {
		return mac1;
	}

	public void setMac1(long mac1) {
		this.mac1 = mac1;
	}

	public String getSamcardno() {
		return samcardno;
	}

	public void setSamcardno(String samcardno) {
		this.samcardno = samcardno;
	}

	public int getSumfare() {
		return sumfare;
	}

	public void setSumfare(int sumfare) {
		this.sumfare = sumfare;
	}

	public int getTradecardtype() {
		return tradecardtype;
	}

	public void setTradecardtype(int tradecardtype) {
		this.tradecardtype = tradecardtype;
	}

	public String getRectype() {
		return rectype;
	}

	public void setRectype(String rectype) {
		this.rectype = rectype;
	}

	public long getTac() {
		return tac;
	}

	public void setTac(long tac) {
		this.tac = tac;
	}

	public String getOpdt() {
		return opdt;
	}

	public void setOpdt(String opdt) {
		this.opdt = opdt;
	}

	public int getProcesstype() {
		return processtype;
	}

	public void setProcesstype(int processtype) {
		this.processtype = processtype;
	}

	/**
	 * Returns JSON rather than a debug summary, so logging or concatenating this object prints
	 * every field value.
	 */
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
