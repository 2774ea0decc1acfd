/*
 * Holds a user's profile as parsed by fastjson: the avatar flag, custom name and picture, card
 * binding, nickname, signature, sex and two integer codes. JSON keys map through the accessor
 * names, so customName_ binds a key that keeps its trailing underscore.
 */
package com.belvaza.rest.entities.bbs;

import java.io.Serializable;

public class BbsUserInfoResult implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 是否自定义头像
	 */
	private boolean customAvatar;

	/**
	 * 自定义昵称
	 */
	private String customName_;

	private String customPic;
	/**
	 * 是否绑卡
	 */
	private Boolean isBindcard;

	/**
	 * Primitive int, so 0 when absent; its values are not interpreted anywhere in this class.
	 */
	private int isDefault;
	/**
	 * 昵称
	 */
	private String nickName;

	/**
	 * 自定义签名
	 */
	private String persionSignature;
	/**
	 * 性别
	 */
	private String sex;

	/**
	 * Primitive int like isDefault; an absent key reads as 0.
	 */
	private int type;

	/**
	 * Primitive boolean, false when absent, whereas isBindcard is boxed and may be null.
	 */
	public boolean getCustomAvatar() {
		return customAvatar;
	}

	public String getCustomName_() {
		return customName_;
	}

	public String getCustomPic() {
		return customPic;
	}

	public Boolean getIsBindcard() {
		return isBindcard;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPersionSignature() {
		return persionSignature;
	}

	public String getSex() {
		return sex;
	}

	public int getType() {
		return type;
	}

	public void setCustomAvatar(boolean customAvatar) {
		this.customAvatar = customAvatar;
	}

	public void setCustomName_(String customName_) {
		this.customName_ = customName_;
	}

	public void setCustomPic(String customPic) {
		this.customPic = customPic;
	}

	public void setIsBindcard(Boolean isBindcard) {
		this.isBindcard = isBindcard;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPersionSignature(String persionSignature) {
		this.persionSignature = persionSignature;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setType(int type) {
		this.type = type;
	}

	
}
