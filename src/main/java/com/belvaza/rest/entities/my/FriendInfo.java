/*
 * Holds one friend entry: names with their Pinyin and Jianpin variants, sex, picture and flag
 * strings. It can move between Android components as a Parcelable or be stored through Java
 * serialization. writeToParcel and CREATOR must read and write the same fields in the same order.
 * compareTo puts entries with a larger isDefault first and orders the rest by pinyin under the
 * Chinese collator, so a list of these can be sorted directly.
 */
package com.belvaza.rest.entities.my;

import android.os.Parcel;
import android.os.Parcelable;

import com.beldatix.mobile.core.util.StringUtils;

import java.io.Serializable;
import java.text.Collator;
import java.util.Locale;

public class FriendInfo implements Parcelable, Serializable, Comparable<FriendInfo> {

	/**
	 * Pinned so that Java serialization matches stored copies; changing it makes previously
	 * serialized data unreadable.
	 */
	private static final long serialVersionUID = -5021902237610081958L;
	private String customName_;
	private String customPic;
	private String flag;
	private String friendName;
	private String friendNameJianpin;
	private String friendNamePinyin;
	private String friendNickName;
	private String friendNickNameJianpin;
	private String friendNickNamePinyin;
	
	private long id;
	
	/**
	 * compareTo reads only its relative size, and a larger value sorts first. It is not parceled.
	 */
	private int isDefault;
	
	private String sex;
	/**
	 * Public yet also exposed through accessors. Like isDefault it is left out of the parcel, so a
	 * copy rebuilt from a parcel has 0 here.
	 */
	public int ischecked;
	public String getCustomName_() {
		return customName_;
	}

	public String getCustomPic() {
		return customPic;
	}

	public String getFlag() {
		return flag;
	}

	public String getFriendName() {
		return friendName;
	}

	public String getFriendNameJianpin() {
		return friendNameJianpin;
	}

	public String getFriendNamePinyin() {
		return friendNamePinyin;
	}

	public String getFriendNickName() {
		return friendNickName;
	}

	public String getFriendNickNameJianpin() {
		return friendNickNameJianpin;
	}

	public String getFriendNickNamePinyin() {
		return friendNickNamePinyin;
	}

	public long getId() {
		return id;
	}

	public int getIsDefault() {
		return isDefault;
	}
	
	
	public int getIschecked() {
		return ischecked;
	}

	public String getSex() {
		return sex;
	}

	public void setCustomName_(String customName_) {
		this.customName_ = customName_;
	}

	public void setCustomPic(String customPic) {
		this.customPic = customPic;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public void setFriendNameJianpin(String friendNameJianpin) {
		this.friendNameJianpin = friendNameJianpin;
	}

	public void setFriendNamePinyin(String friendNamePinyin) {
		this.friendNamePinyin = friendNamePinyin;
	}

	public void setFriendNickName(String friendNickName) {
		this.friendNickName = friendNickName;
	}

	public void setFriendNickNameJianpin(String friendNickNameJianpin) {
		this.friendNickNameJianpin = friendNickNameJianpin;
	}

	public void setFriendNickNamePinyin(String friendNickNamePinyin) {
		this.friendNickNamePinyin = friendNickNamePinyin;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public void setIschecked(int ischecked) {
		this.ischecked = ischecked;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes id followed by ten strings. isDefault and ischecked are not written, so they read
		// back as 0.
		dest.writeLong(id);
		dest.writeString(friendName);
		dest.writeString(friendNameJianpin);
		dest.writeString(friendNamePinyin);
		dest.writeString(friendNickName);
		dest.writeString(friendNickNameJianpin);
		dest.writeString(friendNickNamePinyin);
		dest.writeString(sex);
		dest.writeString(customName_);
		dest.writeString(customPic);
		dest.writeString(flag);
	}
	public static final Creator<FriendInfo> CREATOR = new Creator<FriendInfo>() {

		@Override
		public FriendInfo createFromParcel(Parcel source) {
			// same order as writeToParcel
			FriendInfo info = new FriendInfo();
			// Each read must match the position of its write; adding a field to only one of the
			// two methods shifts every later string into the wrong field.
			info.id = source.readLong();
			info.friendName = source.readString();
			info.friendNameJianpin = source.readString();
			info.friendNamePinyin = source.readString();
			info.friendNickName = source.readString();
			info.friendNickNameJianpin = source.readString();
			info.friendNickNamePinyin = source.readString();
			info.sex = source.readString();
			info.customName_ = source.readString();
			info.customPic = source.readString();
			info.flag = source.readString();
			return info;
		}

		@Override
		public FriendInfo[] newArray(int size) {
			return new FriendInfo[size];
		}
	};
	@Override
	public int compareTo(FriendInfo another) {
		// 默认项排在前面，其余按拼音排序
		if (this.isDefault != another.isDefault) {
			// A larger isDefault puts this entry first: this at 1 against another at 0 returns -1.
			return this.isDefault < another.isDefault ? 1 : -1;
		} else {
			// Falls back to the nickname pinyin when StringUtils.isEmpty reports the name pinyin
			// as empty.
			String thisPinyin = StringUtils.isEmpty(this.friendNamePinyin) ? this.friendNickNamePinyin : this.friendNamePinyin;
			String anotherPinyin = StringUtils.isEmpty(another.friendNamePinyin) ? another.friendNickNamePinyin : another.friendNamePinyin;
			// A null pinyin is compared as an empty string, so entries without any pinyin sort
			// ahead of those that have one.
			return Collator.getInstance(Locale.CHINA).compare(thisPinyin == null ? "" : thisPinyin, anotherPinyin == null ? "" : anotherPinyin);
		}
	}


}
