/*
 * Serializable result holding a code, a message, a success flag and a score string.
 */
package com.belvaza.rest.entities.ecard;

import java.io.Serializable;

/**
 * nfc返回结果
 */
public class NfcLkResult implements Serializable {

	private int code_;

	/**
	 * Unlike code_, the message and result names have no trailing underscore, so this class binds
	 * the keys message and result, not message_ and result_.
	 */
	private String message;

	private boolean result;

	private String score;

	public int getCode_() {
		return code_;
	}

	public String getMessage() {
		return message;
	}

	public String getScore() {
		return score;
	}

	public boolean isResult() {
		return result;
	}

	public void setCode_(int code_) {
		this.code_ = code_;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setScore(String score) {
		this.score = score;
	}

}
