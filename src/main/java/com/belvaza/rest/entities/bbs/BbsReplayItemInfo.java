/*
 * Holds one top-level comment row from a comment-list response: author fields, text, floor, like
 * state, photos and a nested replySub carrying a preview of its second-level replies. Instances
 * arrive as elements of BbsReplayListResult rows, and fastjson fills them through the setters by
 * matching each JSON key to an accessor name.
 */
package com.belvaza.rest.entities.bbs;

import java.io.Serializable;

/**
 * 帖子评论item类型
 * 
 */
public class BbsReplayItemInfo implements Serializable {

	/**
	 * Kept fixed at 1, so adding a field still reads earlier serialized forms, while removing or
	 * retyping a field breaks them.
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
	 * 评论楼层号
	 */
	private Integer floor;
	/**
	 * 头像
	 */
	private String icon;
	/**
	 * 回复编号
	 */
	private long id;
	/**
	 * 是否已赞
	 */
	private Boolean isLike;
	/**
	 * 赞次数
	 */
	private Integer likeCount;
	/**
	 * 评论人
	 */
	private String name;

	private String photos;

	private String photosPath;

	
	/**
	 * Preview of the replies under this comment: rows and a total only, unlike BbsSubReplaySub,
	 * which also carries currPage and pageSize.
	 */
	private BbsreplaySub  replySub;
	
	/**
	 * 学校名称
	 */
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
	 * Boxed, so null means the key was absent; unboxing it without a check throws.
	 */
	private Boolean vip;

	public String getContent() {
		return content;
	}

	public Boolean getCustomAvatar() {
		return customAvatar;
	}

	public Integer getFloor() {
		return floor;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * Returns a primitive, so a response without an id key gives 0 rather than null, unlike the
	 * boxed fields here.
	 */
	public long getId() {
		return id;
	}

	public Boolean getIsLike() {
		return isLike;
	}

	public Integer getLikeCount() {
		return likeCount;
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

	public BbsreplaySub getReplySub() {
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

	public void setId(long id) {
		this.id = id;
	}

	public void setIsLike(Boolean isLike) {
		this.isLike = isLike;
	}

	public void setLikeCount(Integer likeCount) {
		this.likeCount = likeCount;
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

	public void setReplySub(BbsreplaySub replySub) {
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
