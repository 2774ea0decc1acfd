/*
 * Shared constants for the web layer, plus a small result object that script bridges can return as
 * JSON. Two names, CODE_FIVE and CODE_FIVE_EXTRA, carry the same value 5.
 */
package com.beldatix.web.util;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 此类描述的是：常亮类
 */
public class Constants {
	/**
	 * JS执行器key
	 */
	public static final String JS_EXECUTOR_KEY = "JsExecutor_key";
	/**
	 * 数字常数组
	 */
	public static final int CODE_ONE = 1;
	public static final int CODE_TWO = 2;
	public static final int CODE_FIVE = 5;
	public static final int CODE_THREE = 3;
	public static final int CODE_FOUR = 4;
	public static final int CODE_NINETY_NINE = 99;
	public static final int CODE_NINETY_EIGHT = 98;
	public static final int CODE_NINETY_SEVEN = 97;
	public static final int CODE_NINETY_SIX = 96;
	public static final int CODE_NINETY_FIVE = 95;
	public static final int CODE_NINETY_FOUR = 94;
	public static final int CODE_FIVE_EXTRA = 5;

	/** 参数不符合规范时的返回数据 */
	public static String getParamErrorJson() {
		// Builds a failure result with code -1 and result false, prints it to standard output, and
		// returns it as JSON.
		JSResData jsdata = new JSResData();
		jsdata.setCode_(-1);
		jsdata.setResult_(false);
		jsdata.setMessage_("参数不符合规范");
		System.out.print("&&&&&&&&&&&&"+jsdata.toString());
		return jsdata.toString();
	}

	/**
	 * Result bean with payload, numeric code, success flag and message. toString turns it into
	 * JSON with fastjson, which reads the getters, so renaming a getter changes the matching JSON
	 * key.
	 */
	public static class JSResData implements Serializable {
		private String data;
		private int code_;
		private boolean result_;
		private String message_;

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

		@Override
		public String toString() {
			String json_ = JSON.toJSONString(this);
			return json_;
		}

		private static final long serialVersionUID = -1894466547675744738L;

	}
}
