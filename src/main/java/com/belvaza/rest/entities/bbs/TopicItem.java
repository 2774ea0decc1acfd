/*
 * Serializable topic list entry. The two-argument constructor fills only id and title, so desc and
 * photos stay null until their setters run.
 */
package com.belvaza.rest.entities.bbs;

import java.io.Serializable;

/**
 * 话题列表item
 */
public class TopicItem implements Serializable {
	private static final long serialVersionUID = 1L;
	// 描述
	private String desc;
	// 话题编号
	private long id;
	// 图片，json数组
	private String photos;
	// 标题
	private String title;

	/**
	 * Leaves id at 0 and every String field null.
	 */
	public TopicItem() {
	}

	public TopicItem(long id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public long getId() {
		return id;
	}

	public String getPhotos() {
		return photos;
	}

	public String getTitle() {
		return title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Stores the JSON array text unparsed; nothing here checks that it is valid JSON.
	 */
	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
