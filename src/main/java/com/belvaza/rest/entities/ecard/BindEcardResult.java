/*
 * Serializable result of a card binding, parsed by BindEcardResponseData. It carries a status
 * code, a success flag and a message, an optional prompt title and content, a score string and the
 * logged-in user record.
 */
package com.belvaza.rest.entities.ecard;

import com.belvaza.rest.entities.login.LoginUserResult;

import java.io.Serializable;

/**
 * 一卡通绑定结果
 */
public class BindEcardResult implements Serializable {

	/**
	 * Names ending in an underscore also appear in the setter names, so fastjson matches JSON keys
	 * such as code_, result_ and message_ literally.
	 */
	private int code_;
	private String score;
	private boolean result_;
	private LoginUserResult user;
	/** 提示信息标题 */
	private String title;
	/** 提示信息内容 */
	private String content;
	private String message_;

	public int getCode_() {
		return code_;
	}

	public String getContent() {
		return content;
	}

	public String getMessage_() {
		return message_;
	}

	public String getScore() {
		return score;
	}

	public String getTitle() {
		return title;
	}

	public LoginUserResult getUser() {
		return user;
	}

	public boolean isResult_() {
		return result_;
	}

	public void setCode_(int code_) {
		this.code_ = code_;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMessage_(String message_) {
		this.message_ = message_;
	}

	public void setResult_(boolean result_) {
		this.result_ = result_;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUser(LoginUserResult user) {
		this.user = user;
	}

}
