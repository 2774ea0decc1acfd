/*
 * Holds one request's values in fields filled by setters and turns them into a JSON object through
 * toString. fastjson takes the JSON keys from the getters, so renaming one changes its key.
 * Primitive fields always appear, as 0 when never set, and null strings are skipped by fastjson's
 * default settings.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.network.req;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * 补助冲零（CommissionPay）请求参数
 */
public class ReqCommissionPayBean implements Serializable {

	private int importid;
	private int fareid;
	private String fid;
	private String asn;
	private String outid;
	private String delegateoutid;
	private int cardsn;
	/**
	 * cardno, customerid, subidyoddfare, oddfare, randomno, mac2 and tac are long. opfare, sumfare
	 * and the counters are int, which tops out at 2147483647.
	 */
	private long cardno;
	private long customerid;
	/**
	 * The key is spelled subidyoddfare, following its getter. ReqReplacementBean spells its field
	 * subsidyoddfare, so the two beans send different keys.
	 */
	private long subidyoddfare;
	private int notecase;
	private long oddfare;
	private int opfare;
	private int opcount;
	/**
	 * randomno is a long here but a String in ReqWriteResetDT, so one serializes it as a JSON
	 * number and the other as a JSON string.
	 */
	private long randomno;
	private String samcardno;
	private int acccode;
	private long mac2;
	private String opdt;
	private int operationtype;
	private int sumfare;
	private long tac;
	private int tradecardtype;

	/**
	 * The accessors neither check nor convert, so whatever is set is what toString writes.
	 */
	public int getImportid() {
		return importid;
	}

	public void setImportid(int importid) {
		this.importid = importid;
	}

	public int getFareid() {
		return fareid;
	}

	public void setFareid(int fareid) {
		this.fareid = fareid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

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

	public String getDelegateoutid() {
		return delegateoutid;
	}

	public void setDelegateoutid(String delegateoutid) {
		this.delegateoutid = delegateoutid;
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

	public long getSubidyoddfare() {
		return subidyoddfare;
	}

	public void setSubidyoddfare(long subidyoddfare) {
		this.subidyoddfare = subidyoddfare;
	}

	public int getNotecase() {
		return notecase;
	}

	public void setNotecase(int notecase) {
		this.notecase = notecase;
	}

	public long getOddfare() {
		return oddfare;
	}

	public void setOddfare(long oddfare) {
		this.oddfare = oddfare;
	}

	public int getOpfare() {
		return opfare;
	}

	public void setOpfare(int opfare) {
		this.opfare = opfare;
	}

	public int getOpcount() {
		return opcount;
	}

	public void setOpcount(int opcount) {
		this.opcount = opcount;
	}

	public long getRandomno() {
		return randomno;
	}

	public void setRandomno(long randomno) {
		this.randomno = randomno;
	}

	public String getSamcardno() {
		return samcardno;
	}

	public void setSamcardno(String samcardno) {
		this.samcardno = samcardno;
	}

	public int getAcccode() {
		return acccode;
	}

	public void setAcccode(int acccode) {
		this.acccode = acccode;
	}

	public long getMac2() {
		return mac2;
	}

	public void setMac2(long mac2) {
		this.mac2 = mac2;
	}

	public String getOpdt() {
		return opdt;
	}

	public void setOpdt(String opdt) {
		this.opdt = opdt;
	}

	public int getOperationtype() {
		return operationtype;
	}

	public void setOperationtype(int operationtype) {
		this.operationtype = operationtype;
	}

	public int getSumfare() {
		return sumfare;
	}

	public void setSumfare(int sumfare) {
		this.sumfare = sumfare;
	}

	public long getTac() {
		return tac;
	}

	public void setTac(long tac) {
		this.tac = tac;
	}

	public int getTradecardtype() {
		return tradecardtype;
	}

	public void setTradecardtype(int tradecardtype) {
		this.tradecardtype = tradecardtype;
	}

	/**
	 * Because the result is JSON rather than a summary, every field value appears wherever the
	 * object is printed.
	 */
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
