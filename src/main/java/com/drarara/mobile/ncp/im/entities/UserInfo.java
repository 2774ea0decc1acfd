/*
 * A contact bean that is both Serializable and Parcelable, with the Parcelable side built on the
 * Serializable one. writeToParcel writes the whole object with writeSerializable, and CREATOR
 * reads it back with readSerializable and a cast. The empty constructor is for filling by setters;
 * the other sets seven of the fields. Every remaining field keeps its default until its setter
 * runs.
 */
package com.drarara.mobile.ncp.im.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 通讯录联系人: type 0 用户, 1 电话号码
 */
public class UserInfo implements Parcelable, Serializable {

	/**
	 * Pinned to 1, which also governs the parcel round trip, since that goes through Java
	 * serialization. Fields can be added without breaking copies serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * ID and groupFlag are boxed Longs and can be null. A caller unboxing getID or getGroupFlag to
	 * long then gets a NullPointerException.
	 */
	private Long ID;
	private String stuId;
	private String name;
	private String shortName;
	private Long groupFlag;
	private String sex;
	private String persionSignature;
	private boolean regedit;
	private boolean customAvatar;
	private boolean telPhone;
	private String telNum;
	private int type;
	private long time;
	private int newAdd;
	private String icon;
	private boolean haveUnread;
	private String pinyin;
	private String pinyinJp;

	public UserInfo() {
	}

	/**
	 * groupId arrives as a primitive long and is boxed into groupFlag, so this constructor never
	 * leaves groupFlag null.
	 */
	public UserInfo(Long id, String stuId, String name, long groupId, String sex, String signature, boolean regedit) {
		this.ID = id;
		this.stuId = stuId;
		this.name = name;
		this.groupFlag = groupId;
		this.sex = sex;
		this.persionSignature = signature;
		this.regedit = regedit;
	}

	public Long getID() {
		return ID;
	}

	public void setID(Long ID) {
		this.ID = ID;
	}

	public String getStuId() {
		return stuId;
	}

	public void setStuId(String stuId) {
		this.stuId = stuId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public Long getGroupFlag() {
		return groupFlag;
	}

	public void setGroupFlag(Long groupFlag) {
		this.groupFlag = groupFlag;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPersionSignature() {
		return persionSignature;
	}

	public void setPersionSignature(String persionSignature) {
		this.persionSignature = persionSignature;
	}

	public boolean isRegedit() {
		return regedit;
	}

	public void setRegedit(boolean regedit) {
		this.regedit = regedit;
	}

	public boolean isCustomAvatar() {
		return customAvatar;
	}

	public void setCustomAvatar(boolean customAvatar) {
		this.customAvatar = customAvatar;
	}

	public boolean isTelPhone() {
		return telPhone;
	}

	public void setTelPhone(boolean telPhone) {
		this.telPhone = telPhone;
	}

	public String getTelNum() {
		return telNum;
	}

	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getNewAdd() {
		return newAdd;
	}

	public void setNewAdd(int newAdd) {
		this.newAdd = newAdd;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isHaveUnread() {
		return haveUnread;
	}

	public void setHaveUnread(boolean haveUnread) {
		this.haveUnread = haveUnread;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPinyinJp() {
		return pinyinJp;
	}

	public void setPinyinJp(String pinyinJp) {
		this.pinyinJp = pinyinJp;
	}

	@Override
	public int describeContents() {
		// 0 means the contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Serializes this object and every field into the parcel. Each field is a String, boxed
		// Long or primitive, so all of them are serializable.
		dest.writeSerializable(this);
	}

	public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {

		@Override
		public UserInfo createFromParcel(Parcel source) {
			// The cast holds because writeToParcel wrote a UserInfo. A parcel holding some other
			// serialized object would throw ClassCastException here.
			return (UserInfo) source.readSerializable();
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};
}
