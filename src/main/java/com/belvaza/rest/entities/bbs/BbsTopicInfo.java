package com.belvaza.rest.entities.bbs;

import java.io.Serializable;

/**
 * 帖子所属话题
 */
public class BbsTopicInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	// 话题编号
	private long topicId;
	// 话题标题
	private String topicTitle;
	// 话题内置顶
	private int topicTop;

	public long getTopicId() {
		return topicId;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public int getTopicTop() {
		return topicTop;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public void setTopicTop(int topicTop) {
		this.topicTop = topicTop;
	}
}
