/*
 * Holds one page of second-level replies: the page number, the page size, the reply rows and the
 * total count. All four fields are boxed, so any absent key leaves null.
 */
package com.belvaza.rest.entities.bbs;

import java.io.Serializable;
import java.util.List;

/**
 * 二级评论信息
 * 
 * 
 */
public class BbsSubReplaySub implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 页码
	 */
	private Integer currPage;
	/**
	 * 每页条数
	 */
	private Integer pageSize;
	/**
	 * 二级评论列表
	 */
	private List<BbsReplaySubItemInfo> rows;
	/**
	 * 总数
	 */
	private Integer totalCount;

	public Integer getCurrPage() {
		return currPage;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	/**
	 * The element type BbsReplaySubItemInfo is shared with the preview rows of BbsreplaySub.
	 */
	public List<BbsReplaySubItemInfo> getRows() {
		return rows;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setCurrPage(Integer currPage) {
		this.currPage = currPage;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public void setRows(List<BbsReplaySubItemInfo> rows) {
		this.rows = rows;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	
}
