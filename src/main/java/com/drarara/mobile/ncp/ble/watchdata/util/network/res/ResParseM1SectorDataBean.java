/*
 * Serializable holder for one parsed card record. It has strings such as asn, icno, outid, mac1,
 * resetdate, username and the raw sectorData, plus int and long numbers. Each field is private
 * with a plain getter and setter and no checks, so values are kept exactly as given, null
 * included. toString renders the bean as JSON through fastjson.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.network.res;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ResParseM1SectorDataBean implements Serializable {

	private static final long serialVersionUID = -1062984858604413482L;

	private String asn;
	private int suboddfareacc;
	private int oddfare;
	private int sumfare;
	private int subopcount;
	private int subsaveopcount;
	private int opcount;
	private int saveopcount;
	/**
	 * customerid and cardno are long, so they can hold unsigned four-byte values up to 4294967295
	 * that an int cannot. CommissionPayTask builds its card number the same way, from four card
	 * bytes parsed as hex.
	 */
	private long customerid;
	private String icno;
	private long cardno;
	private int cardsn;
	private String username;

	private String mac1;
	private String outid;

	private String sectorData;
	private String resetdate;

	public String getAsn() {
		return asn;
	}

	public long getCardno() {
		return cardno;
	}

	public int getCardsn() {
		return cardsn;
	}

	public long getCustomerid() {
		return customerid;
	}

	public String getIcno() {
		return icno;
	}

	public String getMac1() {
		return mac1;
	}

	public int getOddfare() {
		return oddfare;
	}

	public int getOpcount() {
		return opcount;
	}

	public String getOutid() {
		return outid;
	}

	public String getResetdate() {
		return resetdate;
	}

	public int getSaveopcount() {
		return saveopcount;
	}

	public String getSectorData() {
		return sectorData;
	}

	public int getSuboddfareacc() {
		return suboddfareacc;
	}

	public int getSubopcount() {
		return subopcount;
	}

	public int getSubsaveopcount() {
		return subsaveopcount;
	}

	public int getSumfare() {
		return sumfare;
	}

	public String getUsername() {
		return username;
	}

	public void setAsn(String asn) {
		this.asn = asn;
	}

	public void setCardno(long cardno) {
		this.cardno = cardno;
	}

	public void setCardsn(int cardsn) {
		this.cardsn = cardsn;
	}

	public void setCustomerid(long customerid) {
		this.customerid = customerid;
	}

	public void setIcno(String icno) {
		this.icno = icno;
	}

	public void setMac1(String mac1) {
		this.mac1 = mac1;
	}

	public void setOddfare(int oddfare) {
		this.oddfare = oddfare;
	}

	public void setOpcount(int opcount) {
		this.opcount = opcount;
	}

	public void setOutid(String outid) {
		this.outid = outid;
	}

	public void setResetdate(String resetdate) {
		this.resetdate = resetdate;
	}

	public void setSaveopcount(int saveopcount) {
		this.saveopcount = saveopcount;
	}

	@JSONField(serialize = false)
	public void setSectorData(String sectorData) {
		this.sectorData = sectorData;
	}

	public void setSuboddfareacc(int suboddfareacc) {
		this.suboddfareacc = suboddfareacc;
	}

	public void setSubopcount(int subopcount) {
		this.subopcount = subopcount;
	}

	public void setSubsaveopcount(int subsaveopcount) {
		this.subsaveopcount = subsaveopcount;
	}

	public void setSumfare(int sumfare) {
		this.sumfare = sumfare;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Every call builds a fresh JSON string from the getters. Unset ints appear as 0, and unset
	 * strings are null, which fastjson omits by default.
	 */
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
