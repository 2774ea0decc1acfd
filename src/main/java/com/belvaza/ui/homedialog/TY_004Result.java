/*
 * fastjson-mapped result of the TY_004 call: the dialog entry plus a return code, a message and a
 * result flag. Static fromJson and instance toJsonString convert in each direction.
 */
package com.belvaza.ui.homedialog;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 弹窗广告实体类
 * 
 */
public class TY_004Result implements Serializable {
	/** 首页弹窗数据 */
	private DataInfo data;

	/** 返回码 */
	private int code_;

	/** 返回消息 */
	private String message_;

	/** 结果 */
	private boolean result_;

	public static TY_004Result fromJson(String referenceJson) {
		return JSON.parseObject(referenceJson, TY_004Result.class);
	}

	public int getCode_() {
		return code_;
	}

	/**
	 * Null when the response has no data; HomeDialogManager then shows no dialog.
	 */
	public DataInfo getData() {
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

	public void setData(DataInfo data) {
		this.data = data;
	}

	public void setMessage_(String message_) {
		this.message_ = message_;
	}

	public void setResult_(boolean result_) {
		this.result_ = result_;
	}

	public String toJsonString() {
		return JSON.toJSONString(this);
	}

}
