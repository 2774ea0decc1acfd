/*
 * One page of topic search results parsed from JSON, with paging fields, two key strings and a
 * result flag.
 */
package com.belvaza.rest.entities.bbs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicSearchResult implements Serializable {
	private int currPage;
	private String key;
	private String keyFc;
	/**
	 * Starts as an empty list, so it is not null when the response omits rows; setRows replaces it
	 * with whatever it is given, null included.
	 */
	private List<TopicItem> rows = new ArrayList<TopicItem>();
	private int pageSize;
	private boolean result;

	public int getCurrPage() {
		return currPage;
	}

	public String getKey() {
		return key;
	}

	public String getKeyFc() {
		return keyFc;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<TopicItem> getRows() {
		return rows;
	}

	public boolean isResult() {
		return result;
	}

	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setKeyFc(String keyFc) {
		this.keyFc = keyFc;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setRows(List<TopicItem> rows) {
		this.rows = rows;
	}
}
