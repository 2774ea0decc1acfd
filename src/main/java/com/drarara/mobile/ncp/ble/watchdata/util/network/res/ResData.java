/*
 * Generic reply carrier holding an int RESULT code, MSG text, a BODY string, and a transParam
 * value that a caller may attach. CommissionPayTask treats RESULT 100 as success, reads BODY as
 * JSON, and builds its own replies with the two-argument constructor.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.network.res;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ResData implements Serializable {

	private static final long serialVersionUID = 7749848030467045569L;
	
	public int RESULT;
	
	public String MSG;
	
	public String BODY;
	
	private Serializable transParam;

	public ResData() {
	}
	public ResData(int resultCode, String msg) {
		this.RESULT = resultCode;
		this.MSG = msg;
	}

	public String getBODY() {
		return BODY;
	}

	public String getMSG() {
		return MSG;
	}

	public int getRESULT() {
		return RESULT;
	}

	public Serializable getTransParam() {
		return transParam;
	}

	public void setBODY(String bODY) {
		BODY = bODY;
	}

	public void setMSG(String mSG) {
		MSG = mSG;
	}

	public void setRESULT(int rESULT) {
		RESULT = rESULT;
	}

	@JSONField(serialize = false)
	public void setTransParam(Serializable transParam) {
		this.transParam = transParam;
	}

	/**
	 * Renders the getter properties as JSON, and fastjson leaves out null values by default.
	 */
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
