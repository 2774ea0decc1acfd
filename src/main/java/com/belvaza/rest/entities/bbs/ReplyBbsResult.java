/*
 * Fields returned once a reply is posted, filled by fastjson from the response JSON through the
 * setters.
 */
package com.belvaza.rest.entities.bbs;

import java.io.Serializable;

/**
 * @Description:评论帖子成功后返回的参数
 */

public class ReplyBbsResult implements Serializable{
	private static final long serialVersionUID = 7134596675326445228L;
	/**
	 * floor is a primitive and reads 0 when missing; id and time are Longs and stay null when
	 * absent, so check them before unboxing.
	 */
	private int floor;
	private Long id;
	private String photos;
	private String photosPath;
	private String score;
	private Long time;	
	public int getFloor() {
		return floor;
	}
	public Long getId() {
		return id;
	}
	public String getPhotos() {
		return photos;
	}
	public String getPhotosPath() {
		return photosPath;
	}
	public String getScore() {
		return score;
	}
	public Long getTime() {
		return time;
	}
	public void setFloor(int floor) {
		this.floor = floor;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setPhotos(String photos) {
		this.photos = photos;
	}
	public void setPhotosPath(String photosPath) {
		this.photosPath = photosPath;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public void setTime(Long time) {
		this.time = time;
	}
	
	
}
