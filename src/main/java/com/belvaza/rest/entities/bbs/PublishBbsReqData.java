/*
 * Describes a new post: content text, a topics string, an integer shareTo and a list of image
 * paths. Unlike the other requests here, it implements JsonTransfer and RequestData directly. So
 * toJsonString builds the body itself, and getRequestMethod returns an action path instead of a
 * service code.
 */
package com.belvaza.rest.entities.bbs;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishBbsReqData implements JsonTransfer, RequestData,
		Serializable {
	private static final long serialVersionUID = 8790613882588594782L;

	private String content;
	/**
	 * Starts as an empty list, so getImgPath is non-null unless setImgPath is given null.
	 */
	private List<String> imgPath = new ArrayList<String>();
	private int shareTo;
	private String topics;

	public String getContent() {
		return content;
	}

	public List<String> getImgPath() {
		return imgPath;
	}

	public int getShareTo() {
		return shareTo;
	}

	public String getTopics() {
		return topics;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImgPath(List<String> imgPath) {
		this.imgPath = imgPath;
	}

	public void setShareTo(int shareTo) {
		this.shareTo = shareTo;
	}

	public void setTopics(String topics) {
		this.topics = topics;
	}

	@Override
	public String toJsonString() {
		JSONObject object = new JSONObject();
		object.put("content", content);
		object.put("shareTo", shareTo);
		object.put("topics", topics);
		return object.toString();
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String getRequestMethod() {
		return "cam_iface40/share.action";
	}

}
