package com.belvaza.rest.entities.message;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class XXSY001Result implements Serializable {
	private static final long serialVersionUID = -4300840742741507548L;
	private int appNoticeNum;// 校园通知
	private int circleMessageNumber; // 校友圈消息
	private int ecardNumber;// 校园卡消息
	private int friendReqNumber;// 好友请求
	private int schoolNumber; // 校务通知
	private int sumNumber;

	/**
	 * Fields missing from json keep their default of 0.
	 */
	public static XXSY001Result fromJson(String json) {
		XXSY001Result result = JSON.parseObject(json, XXSY001Result.class);
		return result;
	}

	public int getAppNoticeNum() {
		return appNoticeNum;
	}

	public int getCircleMessageNumber() {
		return circleMessageNumber;
	}

	public int getEcardNumber() {
		return ecardNumber;
	}

	public int getFriendReqNumber() {
		return friendReqNumber;
	}

	public int getSchoolNumber() {
		return schoolNumber;
	}

	/**
	 * Adds the circle, e-card, school and app notice counts. friendReqNumber and the server's
	 * sumNumber are not included. For example, 2+1+0+3 gives 6 whatever friendReqNumber holds.
	 */
	public int getSumCount() {
		return circleMessageNumber + ecardNumber + schoolNumber + appNoticeNum;
	}

	public int getSumNumber() {
		return sumNumber;
	}

	public void setAppNoticeNum(int appNoticeNum) {
		this.appNoticeNum = appNoticeNum;
	}

	public void setCircleMessageNumber(int circleMessageNumber) {
		this.circleMessageNumber = circleMessageNumber;
	}

	public void setEcardNumber(int ecardNumber) {
		this.ecardNumber = ecardNumber;
	}

	public void setFriendReqNumber(int friendReqNumber) {
		this.friendReqNumber = friendReqNumber;
	}

	public void setSchoolNumber(int schoolNumber) {
		this.schoolNumber = schoolNumber;
	}

	public void setSumNumber(int sumNumber) {
		this.sumNumber = sumNumber;
	}

	/**
	 * fastjson writes every getter, so the output also carries a computed sumCount key.
	 */
	public String toJsonString() {
		return JSON.toJSONString(this);
	}
}
