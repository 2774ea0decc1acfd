/*
 * Status-only value holder that DefaultResponseData binds from the nested data string. It has
 * code_, message_ and result_ but no data field, so fastjson drops any other keys.
 */
package com.belvaza.rest.entities;

import java.io.Serializable;

/**
 * 默认处理的返回数据实体
 * 
 * @ClassName: DefaultResResult
 */
public class DefaultResResult implements Serializable {

	private static final long serialVersionUID = 8292251645456202599L;
	protected int code_;
	protected String message_;
	protected boolean result_;

	public int getCode_() {
		return code_;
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

	public void setMessage_(String message_) {
		this.message_ = message_;
	}

	public void setResult_(boolean result_) {
		this.result_ = result_;
	}
	

}
