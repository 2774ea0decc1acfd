/*
 * Serializable holder that fastjson fills from an add-friend response through its setters. Fields
 * absent from the JSON stay null, except type, which stays 0 because it is a primitive.
 */
package com.belvaza.rest.entities.bbs;

import java.io.Serializable;

public class BbsAddGoodFriendResult implements Serializable {

	private static final long serialVersionUID = 6511943802837590113L;

	/**
	 * currPage and pageSize are boxed, so an absent value reads as null, not 0; callers unboxing
	 * them must check for null first.
	 */
	private Integer currPage;

	private Integer pageSize;

	private String sex;

	/**
	 * bindcard is a boxed Boolean, so getBindcard returns null when the key is missing, and
	 * unboxing that result throws.
	 */
	private Boolean bindcard;

	private int type;

	private String signature;

	private String customPic;

	private String customName;

	private String nickname;

	public Boolean getBindcard() {
		return bindcard;
	}

	public Integer getCurrPage() {
		return currPage;
	}

	public String getCustomName() {
		return customName;
	}

	public String getCustomPic() {
		return customPic;
	}

	public String getNickname() {
		return nickname;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public String getSex() {
		return sex;
	}

	public String getSignature() {
		return signature;
	}

	public int getType() {
		return type;
	}

	public void setBindcard(Boolean bindcard) {
		this.bindcard = bindcard;
	}

	public void setCurrPage(Integer currPage) {
		this.currPage = currPage;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public void setCustomPic(String customPic) {
		this.customPic = customPic;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setType(int type) {
		this.type = type;
	}

}
