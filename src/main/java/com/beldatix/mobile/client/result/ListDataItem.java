/*
 * Plain holder for one list entry's title, content, summary, icon and creation time. Its void
 * setters are filled one field at a time, for example by ResponseListDataItem from a JSONObject.
 */
package com.beldatix.mobile.client.result;

public class ListDataItem {
	private String title;
	private String content;
	private String summary;
	private String icon;
	/**
	 * Stays 0 when no time is set.
	 */
	private long createTime=0L;
	
	
	public String getContent() {
		return content;
	}
	public long getCreateTime() {
		return createTime;
	}
	public String getSummary() {
		return summary;
	}
	public String getTitle() {
		return title;
	}
	public String getIcon() {
		return icon;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}

}
