/*
 * A serializable bean of eight fields, each behind a plain getter and setter that store values
 * unchecked.
 */
package com.drarara.mobile.ncp.im.entities;

import java.io.Serializable;

/**
 * 本地点击日志
 */
public class LogInfo implements Serializable {

	/**
	 * With the version pinned at 1, adding or removing fields keeps older serialized copies
	 * readable. Missing fields come back as 0, false or null.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String clickId;
	/**
	 * The accessors are getUserID and setUserID, so tools that derive property names from
	 * accessors work from that spelling.
	 */
	private String userID;
	private long clickTime;
	private String eventName;
	private String pageName;
	private String typeContent;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getClickId() {
		return clickId;
	}

	public void setClickId(String clickId) {
		this.clickId = clickId;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public long getClickTime() {
		return clickTime;
	}

	public void setClickTime(long clickTime) {
		this.clickTime = clickTime;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getTypeContent() {
		return typeContent;
	}

	public void setTypeContent(String typeContent) {
		this.typeContent = typeContent;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
