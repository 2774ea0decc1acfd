/*
 * Value holder for a payment response that DefaultPayResponseData binds through fastjson. The keys
 * code_, message_, result_ and data map to these fields, and any missing key leaves 0, null or
 * false.
 */
package com.belvaza.rest.entities;

import java.io.Serializable;

/**
 * 默认处理的返回数据实体
 * 
 * @ClassName: DefaultPayResResult
 */
public class DefaultPayResResult implements Serializable {

	private static final long serialVersionUID = 7957162401758238971L;
	protected int code_;
	protected String data;
	protected String message_;
	protected boolean result_;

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
