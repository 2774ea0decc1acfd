/*
 * Serializable user summary for the "my" page: a bind flag, the name shown after binding, school
 * name, avatar, nickname and student number. It only stores values and does not link bracket to
 * bindCard.
 */
package com.belvaza.rest.entities.my;

import java.io.Serializable;

/**
 * 我的页面用户信息
 */
public class My001Result implements Serializable {
	private static final long serialVersionUID = 1L;
	// 是否绑卡
	private boolean bindCard;
	// 绑卡后显示的姓名
	private String bracket;
	// 学校名称
	private String customName_;
	// 头像
	private String customPic;
	// 昵称
	private String nickname;
	// 学号
	private String userSn;

	/**
	 * This boolean getter uses the is prefix, unlike BindEcardInfo.getDefaultCard.
	 */
	public boolean isBindCard() {
		return bindCard;
	}

	/**
	 * Returns whatever was set, including when bindCard is false; no check ties the two fields.
	 */
	public String getBracket() {
		return bracket;
	}

	/**
	 * The trailing underscore belongs to the field, getter and setter names alike, so any rename
	 * must change all three together.
	 */
	public String getCustomName_() {
		return customName_;
	}

	public String getCustomPic() {
		return customPic;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserSn() {
		return userSn;
	}

	public void setBindCard(boolean bindCard) {
		this.bindCard = bindCard;
	}

	public void setBracket(String bracket) {
		this.bracket = bracket;
	}

	public void setCustomName_(String customName_) {
		this.customName_ = customName_;
	}

	public void setCustomPic(String customPic) {
		this.customPic = customPic;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUserSn(String userSn) {
		this.userSn = userSn;
	}
}
