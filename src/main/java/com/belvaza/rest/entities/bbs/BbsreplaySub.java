/*
 * Holds the reply preview nested under each top-level comment: the reply rows and the total reply
 * count, with no paging fields. Both fields are null when their keys are absent.
 */
package com.belvaza.rest.entities.bbs;

import java.io.Serializable;
import java.util.List;

/**
 * 获取主评论列表二级评论
 * 
 * 
 */
public class BbsreplaySub implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 回复列表
	 */
	private List<BbsReplaySubItemInfo> rows;
	/**
	 * 总回复数
	 */
	private Integer totalCount;

	public List<BbsReplaySubItemInfo> getRows() {
		return rows;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setRows(List<BbsReplaySubItemInfo> rows) {
		this.rows = rows;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	
}
