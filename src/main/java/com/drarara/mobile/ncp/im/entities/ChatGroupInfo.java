/*
 * Holds a chat group's details: id, name, owner, status, creation time, member count and a string
 * index. Setting the name also fills in its full pinyin and pinyin initials through the pinyin
 * helper, so the group can be sorted or searched by them. It is Serializable and can be
 * shallow-copied with clone.
 */
package com.drarara.mobile.ncp.im.entities;

import com.belvaza.utils.PinyinUtils;

import java.io.Serializable;

/**
 * 群组对象
 * 
 *
 */
public class ChatGroupInfo implements Serializable,Cloneable {

	private static final long serialVersionUID = -1503129875857540248L;

	/**
	 * 群组id
	 */
	private long userId;
	
	/**
	 * 群组名称
	 */
	private String name;
	
	/**
	 * Full pinyin of the name, derived in setName.
	 */
	private String pinyin;
	/**
	 * Pinyin initials of the name, derived in setName.
	 */
	private String pinyinJp;
	
	/**
	 * 群组拥有者user id
	 */
	private long admin_id;
	
	/**
	 * 群组拥有者user name
	 */
	private String admin_name;
	
	/**
	 * 状态
	 */
	private int status;
	
	/**
	 * 创建时间
	 */
	private long createTime;
	
	/**
	 * 成员数量
	 */
	private int itemCount;

	/**
	 * Set through the two-argument constructor or setIndex; that constructor assigns the name
	 * directly, so pinyin and pinyinJp stay null there.
	 */
	private String index;
	
	public ChatGroupInfo() {
		super();
	}

	public ChatGroupInfo(String index, String name) {
		super();
		this.index = index;
		this.name = name;
	}

	/**
	 * Object.clone gives a shallow copy; all fields are primitives or strings, so the copy can be
	 * changed field by field without touching the original.
	 */
	@Override
	public Object clone() {
		ChatGroupInfo o = null;
        try{
            o = (ChatGroupInfo)super.clone();
        }catch(CloneNotSupportedException e){
        	e.printStackTrace();
        }
        return o;
	}

	public long getAdmin_id() {
		return admin_id;
	}

	public String getAdmin_name() {
		return admin_name;
	}

	/**
	 * The long field is autoboxed, so this never returns null.
	 */
	public Long getCreateTime() {
		return createTime;
	}

	public String getIndex() {
		return index;
	}

	public int getItemCount() {
		return itemCount;
	}

	public String getName() {
		return name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getPinyinJp() {
		return pinyinJp;
	}

	public int getStatus() {
		return status;
	}

	public long getUserId() {
		return userId;
	}


	public void setAdmin_id(long admin_id) {
		this.admin_id = admin_id;
	}

	public void setAdmin_name(String admin_name) {
		this.admin_name = admin_name;
	}


	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	/**
	 * Overwrites any pinyin set earlier by setPinyin or setPinyinJp, so those setters must be
	 * called after setName for their values to stick.
	 */
	public void setName(String name) {
		this.name = name;
		this.pinyin=PinyinUtils.toPinyin(name);
		this.pinyinJp=PinyinUtils.toPinyinAbbr(name);
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setPinyinJp(String pinyinJp) {
		this.pinyinJp = pinyinJp;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
