/*
 * Hot topic list parsed from JSON: a path string and the topic rows, both null when the response
 * leaves them out.
 */
package com.belvaza.rest.entities.bbs;

import java.io.Serializable;
import java.util.List;

public class TopicHotResult implements Serializable {

	private String path;

	/**
	 * 项目具体内容
	 */
	private List<TopicItem> rows;

	public String getPath() {
		return path;
	}

	public List<TopicItem> getRows() {
		return rows;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setRows(List<TopicItem> rows) {
		this.rows = rows;
	}

}
