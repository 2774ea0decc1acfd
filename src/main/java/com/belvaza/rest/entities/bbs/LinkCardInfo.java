/*
 * Serializable holder for one link card in a post, with private fields reached through plain
 * getters and setters that do no checks or conversion.
 */
package com.belvaza.rest.entities.bbs;

import java.io.Serializable;

/**
 * 帖子中的链接卡片
 */
public class LinkCardInfo implements Serializable {
	/**
	 * Fixed serialization version: serialized cards stay readable while it is unchanged, and
	 * changing it makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	// 卡片编号
	private long id;
	// 图片地址前缀
	private String path;
	// 图片，json数组
	private String photos;
	// 显示方式
	private int showType;
	// 摘要
	private String summary;
	// 标题
	private String title;
	// 跳转地址
	private String toUrl;
	// 0：应用内打开，1：浏览器打开
	private int urlType;

	public long getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Returns the JSON array as raw text; nothing in this class parses it or joins it with
	 * getPath.
	 */
	public String getPhotos() {
		return photos;
	}

	public int getShowType() {
		return showType;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public String getToUrl() {
		return toUrl;
	}

	/**
	 * Returns whatever was set: values other than 0 and 1 pass through unchanged, and an unset
	 * card reads 0.
	 */
	public int getUrlType() {
		return urlType;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setToUrl(String toUrl) {
		this.toUrl = toUrl;
	}

	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}
}
