/*
 * Holds one user's membership in a chat group: id, name, icon URL, join time, plus a drawable and
 * a resource id for display. It can be passed between Android components as a Parcelable,
 * serialized, turned into JSON text by toString, and shallow-copied with clone. Only the user id,
 * name and icon travel through a Parcel; joinTime, iconResId and the drawable come back at their
 * defaults.
 */
package com.drarara.mobile.ncp.im.entities;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 *  群组与用户的关联关系
 * 
 *
 */
public class CgroupRltUserInfo implements Parcelable,Serializable,Cloneable {

	private static final long serialVersionUID = -1503129875857540248L;

	/**
	 * 用户id
	 */
	private long userId;
	/**
	 * 用户名称
	 */
	private String name;
	/**
	 * 用户头像
	 */
	private String icon;
	
	/**
	 * 用户id与群组id的关系，即该用户与群组的连接时间
	 */
	private long joinTime;
	

	/**
	 * Set only by the one-argument constructor; it has no getter or setter and is not parcelled.
	 */
	private Drawable icon1;
	
	/**
	 * 图标资源ID
	 */
	private int iconResId;
	
	public CgroupRltUserInfo() {
		super();
	}

	public CgroupRltUserInfo(Drawable icon) {
		super();
		this.icon1 = icon;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Object.clone gives a shallow copy, so the copy shares the same string and drawable
	 * references.
	 */
	@Override
	public Object clone() {
		CgroupRltUserInfo o = null;
        try{
            o = (CgroupRltUserInfo)super.clone();
        }catch(CloneNotSupportedException e){
        	e.printStackTrace();
        }
        return o;
	}

	public String getIcon() {
		return icon;
	}

	public int getIconResId() {
		return iconResId;
	}

	public long getJoinTime() {
		return joinTime;
	}

	public String getName() {
		return name;
	}

	public long getUserId() {
		return userId;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}


	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public void setJoinTime(long joinTime) {
		this.joinTime = joinTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		// fastjson serializes the object via its getters into a JSON string.
		return JSON.toJSONString(this);
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A negative id is written as 0, so -5 comes back as 0 after unparcelling.
		long uid=(userId<0) ? 0: userId;
		dest.writeLong(uid);
		// Null or empty name and icon are written as empty strings, so the receiving side gets ""
		// rather than null.
		dest.writeString((!TextUtils.isEmpty(name)) ? name : "");
		dest.writeString((!TextUtils.isEmpty(icon)) ? icon : "");
	}
	
	/**
	 * Reads the fields in the same order writeToParcel writes them: long id, then name, then icon;
	 * changing one side without the other mixes the values up.
	 */
	public static final Creator<CgroupRltUserInfo> CREATOR = new Creator<CgroupRltUserInfo>() {
		@Override
		public CgroupRltUserInfo createFromParcel(Parcel source) {
			CgroupRltUserInfo info=new CgroupRltUserInfo();
			info.userId=source.readLong();
			info.name=source.readString();
			info.icon=source.readString();
			return info;
		}

		@Override
		public CgroupRltUserInfo[] newArray(int size) {
			return new CgroupRltUserInfo[size];
		}
	};
	
}
