/*
 * Serializable pair of a shared address prefix and one photo's own part. Both fields are null
 * until set, and nothing here joins them or adds a separator.
 */
package com.belvaza.ui.activity.bbs;

import java.io.Serializable;

/**
 * 帖子图片：图片地址为 photosPath + url
 */
public class BbsPhotoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String photosPath;
	private String url;

	public String getPhotosPath() {
		return photosPath;
	}

	public void setPhotosPath(String photosPath) {
		this.photosPath = photosPath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
