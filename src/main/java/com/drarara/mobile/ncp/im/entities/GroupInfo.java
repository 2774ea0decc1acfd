/*
 * Holds a group with its id, name, numeric index, unread count, flag, creation time and a list of
 * member UserInfo objects. Members are added one at a time with addChildModel, or the whole list
 * is replaced through a constructor or setChilds. It is Serializable and can be shallow-copied
 * with clone.
 */
package com.drarara.mobile.ncp.im.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群组对象
 * 
 *
 */
public class GroupInfo implements Serializable,Cloneable {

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
	 * 群组索引
	 */
	private long index;
	
	/**
	 * 未读消息数量
	 */
	private int newCount;
	
	/**
	 * 所属群组用户
	 */
	private List<UserInfo> childs=new ArrayList<UserInfo>();
	
	/**
	 * 标志
	 */
	private int flag;
	
	/**
	 * 创建时间
	 */
	private long createTime;

	public GroupInfo() {
		super();
	}

	public GroupInfo(long index, String name) {
		super();
		this.index = index;
		this.name = name;
	}

	public GroupInfo(long index, String name,List<UserInfo> childs) {
		super();
		this.index = index;
		this.name = name;
		// Stores the caller's list as it is, so later changes to that list affect this group, and
		// a null list makes addChildModel throw NullPointerException.
		this.childs=childs;
	}

	/**
	 * 增加子用户对象
	 * @param child
	 */
	public void addChildModel(UserInfo child){
		childs.add(child);
	}
	
	/**
	 * Object.clone gives a shallow copy, so the copy and the original share one childs list;
	 * adding a member to either changes both.
	 */
	@Override
	public Object clone() {
		GroupInfo o = null;
        try{
            o = (GroupInfo)super.clone();
        }catch(CloneNotSupportedException e){
        	e.printStackTrace();
        }
        return o;
	}
	
	public List<UserInfo> getChilds() {
		return childs;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public int getFlag() {
		return flag;
	}
	/**
	 * The long index is autoboxed, so this never returns null.
	 */
	public Long getIndex() {
		return index;
	}
	public String getName() {
		return name;
	}
	public int getNewCount() {
		return newCount;
	}
	public long getUserId() {
		return userId;
	}
	public void setChilds(List<UserInfo> childs) {
		this.childs = childs;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public void setIndex(long index) {
		this.index = index;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}
	
	public void setUserId(long userId) {
		this.userId = userId;
	}

}
