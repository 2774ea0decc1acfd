/*
 * A plain bean of four strings, filled through setters. WebMenuListAdapter reads only the title
 * from it.
 */
package com.belvaza.web.api;

/**
 * 网页设置的菜单项：id回传给页面，url为点击后打开的地址，icon为空时显示title
 */
public class WebMenuItem {
	private String id;
	private String title;
	private String icon;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
