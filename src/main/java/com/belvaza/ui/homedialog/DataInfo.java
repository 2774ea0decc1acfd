/*
 * Holds one home-dialog entry parsed from the TY_004 response: an id, the address opened on tap,
 * the picture URL and a cache flag. HomeDialogManager reads all four to decide whether to
 * download, reuse or skip the image.
 */
package com.belvaza.ui.homedialog;

import java.io.Serializable;

/**
 * 首页弹窗数据实体类
 * 
 */
public class DataInfo implements Serializable {
	
	private Long id;
	private String jumpAddress;
	private String picture;
	/**
	 * Boxed, so an absent value stays null, and unboxing a null in HomeDialogManager throws
	 * NullPointerException.
	 */
	private Boolean cache;
	
	
	public Boolean getCache() {
		return cache;
	}
	public Long getId() {
		return id;
	}
	public String getJumpAddress() {
		return jumpAddress;
	}
	public String getPicture() {
		return picture;
	}
	public void setCache(Boolean cache) {
		this.cache = cache;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setJumpAddress(String jumpAddress) {
		this.jumpAddress = jumpAddress;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	
	@Override
	public String toString() {
		return "DataInfo{id=" + id + ", jumpAddress='" + jumpAddress
				+ "', picture='" + picture + "'}";
	}
	
	
}
