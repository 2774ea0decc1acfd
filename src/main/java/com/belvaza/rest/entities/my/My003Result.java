/*
 * Holds the result that My003ResponseData parses from JSON: score values, sign counts, an alert
 * message, and the user's id and name. Every numeric field is a long that stays 0, and each string
 * stays null, when the response omits it. A 0 here therefore cannot be told apart from a missing
 * value.
 */
package com.belvaza.rest.entities.my;

import java.io.Serializable;

/**
 * 我的签到
 */
public class My003Result implements Serializable{
	
	/**
	 * Pinned so that Java serialization of this result matches stored copies.
	 */
	private static final long serialVersionUID = -5055276923705598747L;
	
	private long addScore;
	private String alertMessage;
	private long nextAddScore;
	private long nowScore;		//当前积分
	private long sign;
	private long totalSign;
	private long userId;
	private String userName;
	
	public long getAddScore() {
		return addScore;
	}
	
	public String getAlertMessage() {
		return alertMessage;
	}
	public long getNextAddScore() {
		return nextAddScore;
	}
	public long getNowScore() {
		return nowScore;
	}
	public long getSign() {
		return sign;
	}
	public long getTotalSign() {
		return totalSign;
	}
	
	public long getUserId() {
		return userId;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setAddScore(long addScore) {
		this.addScore = addScore;
	}
	
	public void setAlertMessage(String alertMessage) {
		this.alertMessage = alertMessage;
	}
	public void setNextAddScore(long nextAddScore) {
		this.nextAddScore = nextAddScore;
	}
	public void setNowScore(long nowScore) {
		this.nowScore = nowScore;
	}
	public void setSign(long sign) {
		this.sign = sign;
	}
	public void setTotalSign(long totalSign) {
		this.totalSign = totalSign;
	}
	
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
