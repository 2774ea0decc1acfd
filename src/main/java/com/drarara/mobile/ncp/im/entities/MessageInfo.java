/*
 * Holds one row of a message or conversation list: sender image (as a drawable or a resource id),
 * a charter string, school, sex, message text, unread count, user id, send time and a group flag.
 * The two four-argument constructors differ only in how the image is given, and each leaves the
 * other image field unset. The group flag is kept as an int and is exposed only as a boolean
 * through isGroup and setGroup.
 */
package com.drarara.mobile.ncp.im.entities;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.Date;

/**
 * 记录消息信息
 * 
 *
 */
public class MessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Set either directly or by the Drawable constructor.
	 */
	private Drawable userImg;
	/**
	 * Set by the int constructor; it stays 0 when the Drawable constructor is used.
	 */
	private int userImgID;		//资源图片的ID号
	private String charter;
	private String schoolName;  //学校名称
	private String sex;  //性别
	private String msg;
	private int count = 0;     //未读信息数量
	private String userId;
	private Date sendTime;
	/**
	 * Stored as 1 or 0 by setGroup; isGroup is true only for 1.
	 */
	private int group = 0;

	public String getCharter() {
		return charter;
	}

	public int getCount() {
		return count;
	}

	public String getMsg() {
		return msg;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public String getSex() {
		return sex;
	}

	public String getUserId() {
		return userId;
	}

	public Drawable getUserImg() {
		return userImg;
	}

	public int getUserImgID() {
		return userImgID;
	}

	public boolean isGroup() {
		return group ==1;
	}

	public void setCharter(String charter) {
		this.charter = charter;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setGroup(boolean group) {
		this.group = group ? 1 : 0;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserImg(Drawable userImg) {
		this.userImg = userImg;
	}

	public void setUserImgID(int userImgID) {
		this.userImgID = userImgID;
	}

	public MessageInfo() {
		super();
	}
	
	/**
	 * Both constructors fill msg and sendTime; all other fields except charter keep their
	 * defaults.
	 */
	public MessageInfo(int userImgID, String charter, String msg, Date sendTime) {
		super();
		this.userImgID = userImgID;
		this.msg = msg;
		this.sendTime = sendTime;
		this.setCharter(charter);
	}

	public MessageInfo(Drawable userImg, String charter, String msg, Date sendTime) {
		super();
		this.userImg = userImg;
		this.msg = msg;
		this.sendTime = sendTime;
		this.setCharter(charter);
	}

	/**
	 * Returns the class's serialVersionUID constant, 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
