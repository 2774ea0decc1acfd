/*
 * Holds the outer response envelope that fastjson fills for the three abstract response parsers.
 * result_ and message_ become their status and message, and code_ is checked for
 * FORCE_LOGOUT_CODE.
 */
package com.belvaza.rest.entities;

import java.io.Serializable;

/**
 * 接口返回的基础结果
 */
public class BaseResult implements Serializable {
	private static final long serialVersionUID = 6289139137927529587L;
	protected int code_;
	protected String message_;
	protected boolean result_;
	/**
	 * Kept as a raw String, so the nested JSON must be parsed a second time.
	 */
	protected String data;

	public int getCode_() {
		return code_;
	}

	public String getData() {
		return data;
	}

	public String getMessage_() {
		return message_;
	}

	public boolean isResult_() {
		return result_;
	}

	public void setCode_(int code_) {
		this.code_ = code_;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setMessage_(String message_) {
		this.message_ = message_;
	}

	public void setResult_(boolean result_) {
		this.result_ = result_;
	}

}
