/*
 * Holds the parent comment shown on a second-level reply page. It has the same author, content,
 * floor, photo and vip fields as BbsReplayItemInfo but no id, like flag or like count. Its
 * replySub carries the paged reply rows. Fastjson fills it through the setters.
 */
package com.belvaza.rest.entities.bbs;

import java.io.Serializable;

/**
 * 二级评论列表
 * 
 *
 */
public class   BbsSubReplayListResult implements  Serializable {

	/**
	 * Fixed at 1; compatibility with earlier serialized forms depends on leaving it unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 评论内容
	 */
	private String content;
	
	/**
	 * 是否自定义头像
	 */
	private Boolean customAvatar;
	
	/**
	 * 评论楼层
	 */
	private Integer floor;
	
	/**
	 * 头像
	 */
	private String icon;
	/**
	 * 评论人名称
	 */
	private String name;

	private String photos;

	private String photosPath;

	/**
	 * 二级评论信息
	 */
	private BbsSubReplaySub replySub;
	
	private String schoolName;
	
	/**
	 * 性别
	 */
	private String sex;
	/**
	 * 评论时间
	 */
	private String time;
	/**
	 * 用户id
	 */
	private Long userId;

	/**
	 * Boxed, so null means the key was absent.
	 */
	private Boolean vip;

	public String getContent() {
		return content;
	}

	public Boolean getCustomAvatar() {
		return customAvatar;
	}

	

	/**
	 * Boxed Integer; null when the response omits the floor.
	 */
	public Integer getFloor() {
		return floor;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getPhotos() {
		return photos;
	}

	public String getPhotosPath() {
		return photosPath;
	}

	/**
	 * Returns the paged replies. Unlike the preview in BbsReplayItemInfo, this type also carries
	 * currPage and pageSize.
	 */
	public BbsSubReplaySub getReplySub() {
		return replySub;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getSex() {
		return sex;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Boxed Long, so a missing userId comes back as null and must be checked before unboxing.
	 */
	public Long getUserId() {
		return userId;
	}

	public Boolean getVip() {
		return vip;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCustomAvatar(Boolean customAvatar) {
		this.customAvatar = customAvatar;
	}
	
	public void setFloor(Integer floor) {
		this.floor = floor;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public void setPhotosPath(String photosPath) {
		this.photosPath = photosPath;
	}

	public void setReplySub(BbsSubReplaySub replySub) {
		this.replySub = replySub;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setVip(Boolean vip) {
		this.vip = vip;
	}
	

	
}
