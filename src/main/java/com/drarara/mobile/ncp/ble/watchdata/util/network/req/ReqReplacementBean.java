/*
 * Request values filled through setters and turned into JSON by toString, where fastjson takes
 * each key from a getter name. All numeric fields are long except cardsn. Unset numbers appear as
 * 0, while unset strings are dropped.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.network.req;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * 未领款查询（GetFZinfo）请求参数
 */
public class ReqReplacementBean implements Serializable {

	private String opdt;
	private String asn;
	private long customerid;
	private int cardsn;
	private long cardno;
	/**
	 * resetdate and opdt stay strings exactly as set; this class parses neither.
	 */
	private String resetdate;
	private long suboddfareacc;
	/**
	 * Spelled subsidyoddfare, unlike the subidyoddfare key in ReqCommissionPayBean.
	 */
	private long subsidyoddfare;

	public String getOpdt() {
		return opdt;
	}

	public void setOpdt(String opdt) {
		this.opdt = opdt;
	}

	public String getAsn() {
		return asn;
	}

	public void setAsn(String asn) {
		this.asn = asn;
	}

	public long getCustomerid() {
		return customerid;
	}

	public void setCustomerid(long customerid) {
		this.customerid = customerid;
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

	public String getResetdate() {
		return resetdate;
	}

	public void setResetdate(String resetdate) {
		this.resetdate = resetdate;
	}

	public long getSuboddfareacc() {
		return suboddfareacc;
	}

	public void setSuboddfareacc(long suboddfareacc) {
		this.suboddfareacc = suboddfareacc;
	}

	public long getSubsidyoddfare() {
		return subsidyoddfare;
	}

	public void setSubsidyoddfare(long subsidyoddfare) {
		this.subsidyoddfare = subsidyoddfare;
	}

	/**
	 * This JSON form is what any print of the object shows.
	 */
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
