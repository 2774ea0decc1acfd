package com.drarara.mobile.virtualcard.bean;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * Answer of the pay-result poll: code 0 with data = JSON of the latest payment (id, json, ...).
 */
public class PayResultBean implements Serializable {

	private int code;

	private String data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
