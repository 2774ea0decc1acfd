/*
 * Serializable holder for the URL and title of a shared video, with plain getters and setters and
 * no validation.
 */
package com.belvaza.ui.share;

import java.io.Serializable;

/**
 * 分享的视频内容
 */
public class ShareVideoBean implements Serializable {

	private String url;
	private String title;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
