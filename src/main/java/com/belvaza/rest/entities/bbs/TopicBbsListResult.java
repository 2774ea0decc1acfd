/*
 * One page of topic posts parsed from JSON; rows is null, not empty, when the response has no rows
 * field.
 */
package com.belvaza.rest.entities.bbs;

import java.io.Serializable;
import java.util.List;

public class TopicBbsListResult implements Serializable {
	private int pageSize;
	private List<BbsInfoResult> rows;

	public int getPageSize() {
		return pageSize;
	}

	public List<BbsInfoResult> getRows() {
		return rows;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setRows(List<BbsInfoResult> rows) {
		this.rows = rows;
	}
}
