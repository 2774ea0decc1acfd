package com.belvaza.rest.entities.message;

import java.io.Serializable;
import java.util.List;

/**
 * One page of app notices. rows stays null if the response has no rows key, and the ints stay 0.
 */
public class AppNoticeResult implements Serializable {
	private int pageSize;
	private List<AppNoticeItem> rows;
	private int totalCount;

	public int getPageSize() {
		return pageSize;
	}

	public List<AppNoticeItem> getRows() {
		return rows;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setRows(List<AppNoticeItem> rows) {
		this.rows = rows;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

}
