/*
 * Mirrors a reply envelope: an int code, a message, a boolean result flag and a nested
 * BracodeDecodeData holding a target URL and a type, all plain fields behind accessors.
 */
package com.belvaza.rest.entities.index;

import java.io.Serializable;

public class BracodeDecodeResult implements Serializable {
	private int code_;
	private BracodeDecodeData data;
	private String message_;
	/**
	 * A primitive boolean, so it reads false when the reply leaves it out.
	 */
	private boolean result_;

	/**
	 * Static nested, so a bean mapper can create it without an outer instance.
	 */
	public static class BracodeDecodeData implements Serializable {
		private String toUrl;
		private String type;

		public String getToUrl() {
			return toUrl;
		}

		public String getType() {
			return type;
		}

		public void setToUrl(String toUrl) {
			this.toUrl = toUrl;
		}

		public void setType(String type) {
			this.type = type;
		}

	}

	public int getCode_() {
		return code_;
	}

	public BracodeDecodeData getData() {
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

	public void setData(BracodeDecodeData data) {
		this.data = data;
	}

	public void setMessage_(String message_) {
		this.message_ = message_;
	}

	public void setResult_(boolean result_) {
		this.result_ = result_;
	}

}
