package com.belvaza.rest.entities.message;

import java.io.Serializable;

/**
 * 
 * <p>
 * 消息推送 - 处理好友请求
 * </p>
 * 
 */
public class NewFriendInfoResult implements Serializable,
		Comparable<NewFriendInfoResult> {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across compatible changes to
	 * the fields.
	 */
	private static final long serialVersionUID = 4928428175310354046L;
	private String content;// 验证信息
	private String fromCustom;// 请求用户头像
	private String fromCustompic;
	private long fromId;
	private String fromName;
	private String fromNickName;// 请求用户昵称
	private long fromReqId;// 请求ID
	private String fromSex;// 请求用户性别
	private String reqTime;// 请求时间
	/**
	 * Unset status reads 0 when the response omits it.
	 */
	private int status;// 请求状态
	private String toCustom;// 接收用户头像
	private String toCustompic;
	private long toId;
	private String toName;
	private String toNickName;// 接收用户昵称
	private String toSex;// 接收用户性别

	/**
	 * Orders by fromReqId descending, so a larger request ID sorts first. For example, IDs 5 and 9
	 * sort as 9, 5.
	 */
	@Override
	public int compareTo(NewFriendInfoResult another) {
		if (this.getFromReqId() < another.getFromReqId()) {
			return 1;
		}
		return this.getFromReqId() == another.getFromReqId() ? 0 : -1;
	}

	public String getContent() {
		return content;
	}

	public String getFromCustom() {
		return fromCustom;
	}

	public String getFromCustompic() {
		return fromCustompic;
	}

	public long getFromId() {
		return fromId;
	}

	public String getFromName() {
		return fromName;
	}

	public String getFromNickName() {
		return fromNickName;
	}

	public long getFromReqId() {
		return fromReqId;
	}

	public String getFromSex() {
		return fromSex;
	}

	public String getReqTime() {
		return reqTime;
	}

	public int getStatus() {
		return status;
	}

	public String getToCustom() {
		return toCustom;
	}

	public String getToCustompic() {
		return toCustompic;
	}

	public long getToId() {
		return toId;
	}

	public String getToName() {
		return toName;
	}

	public String getToNickName() {
		return toNickName;
	}

	public String getToSex() {
		return toSex;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFromCustom(String fromCustom) {
		this.fromCustom = fromCustom;
	}

	public void setFromCustompic(String fromCustompic) {
		this.fromCustompic = fromCustompic;
	}

	public void setFromId(long fromId) {
		this.fromId = fromId;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}

	public void setFromReqId(long fromReqId) {
		this.fromReqId = fromReqId;
	}

	public void setFromSex(String fromSex) {
		this.fromSex = fromSex;
	}

	public void setReqTime(String reqTime) {
		this.reqTime = reqTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setToCustom(String toCustom) {
		this.toCustom = toCustom;
	}

	public void setToCustompic(String toCustompic) {
		this.toCustompic = toCustompic;
	}

	public void setToId(long toId) {
		this.toId = toId;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public void setToNickName(String toNickName) {
		this.toNickName = toNickName;
	}

	public void setToSex(String toSex) {
		this.toSex = toSex;
	}

}
