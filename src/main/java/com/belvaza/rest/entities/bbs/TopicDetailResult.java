/*
 * Topic detail fields filled from JSON, plus getTopicImage, which joins the photo path prefix to
 * the first name in the photos JSON array. The numeric and boolean fields are primitives and read
 * as 0 or false when missing.
 */
package com.belvaza.rest.entities.bbs;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

public class TopicDetailResult implements Serializable {

	private long createStamp;
	private String description;
	private long heat;
	private boolean hot;
	private long id;
	private String photos;
	private String photosPath;
	private long shareNum;
	private String title;

	public long getCreateStamp() {
		return createStamp;
	}

	public String getDescription() {
		return description;
	}

	public long getHeat() {
		return heat;
	}

	public long getId() {
		return id;
	}

	public String getPhotos() {
		return photos;
	}

	public String getPhotosPath() {
		return photosPath;
	}

	public long getShareNum() {
		return shareNum;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns null if either string is null or empty, or if the array has no elements. Otherwise
	 * it joins the two with no separator: photosPath "p/" with photos ["a.jpg","b.jpg"] gives
	 * "p/a.jpg". photos must hold JSON array text, since parseArray fails on anything else.
	 */
	public String getTopicImage() {
		if (TextUtils.isEmpty(photos) || TextUtils.isEmpty(photosPath)) {
			return null;
		}
		JSONArray array = JSON.parseArray(photos);
		if (array.size() > 0) {
			return photosPath + array.getString(0);
		}
		return null;
	}

	public boolean isHot() {
		return hot;
	}

	public void setCreateStamp(long createStamp) {
		this.createStamp = createStamp;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHeat(long heat) {
		this.heat = heat;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public void setPhotosPath(String photosPath) {
		this.photosPath = photosPath;
	}

	public void setShareNum(long shareNum) {
		this.shareNum = shareNum;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
