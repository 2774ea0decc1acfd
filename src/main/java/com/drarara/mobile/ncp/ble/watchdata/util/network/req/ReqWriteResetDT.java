/*
 * Holds request values filled through setters and turned into JSON by toString, where fastjson
 * takes each key from a getter. Apart from the int step, every field is a String. A step that was
 * never set is written as 0, and any string never set is left out of the JSON.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.network.req;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * 写补助冲零日期（ReWriteResetDT）请求参数
 */
public class ReqWriteResetDT implements Serializable {

	private String resetdt;
	private int step;
	private String keyattrdata;
	private String keytype;
	private String fid;
	private String asn;
	private String outid;
	private String icno;
	/**
	 * randomno is text here, while ReqBankLKBean keeps rand and ReqCommissionPayBean keeps
	 * randomno as a long.
	 */
	private String randomno;

	public String getResetdt() {
		return resetdt;
	}

	public void setResetdt(String resetdt) {
		this.resetdt = resetdt;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public String getKeyattrdata() {
		return keyattrdata;
	}

	public void setKeyattrdata(String keyattrdata) {
		this.keyattrdata = keyattrdata;
	}

	public String getKeytype() {
		return keytype;
	}

	public void setKeytype(String keytype) {
		this.keytype = keytype;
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

	public String getIcno() {
		return icno;
	}

	public void setIcno(String icno) {
		this.icno = icno;
	}

	public String getRandomno() {
		return randomno;
	}

	public void setRandomno(String randomno) {
		this.randomno = randomno;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
