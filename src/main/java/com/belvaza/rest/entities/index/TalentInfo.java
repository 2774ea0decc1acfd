/*
 * Serializable entry for one person in the home screen's talent list. It holds a numeric id, image
 * address, name, short note and the address opened on a tap, all set and read through plain
 * accessors.
 */
package com.belvaza.rest.entities.index;

import java.io.Serializable;

/**
 * 首页达人
 */
public class TalentInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	// 编号
	private long id;
	// 图片地址
	private String imagePath;
	// 名称
	private String name;
	// 简介
	private String note;
	// 点击跳转地址
	private String toUrl;

	/**
	 * The id is a primitive long, so an entry that was never filled reads 0, not null.
	 */
	public long getId() {
		return id;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getName() {
		return name;
	}

	public String getNote() {
		return note;
	}

	public String getToUrl() {
		return toUrl;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setToUrl(String toUrl) {
		this.toUrl = toUrl;
	}
}
