/*
 * Holds one page of top-level comments: paging numbers, the rows, the total count, and a
 * hotReplyRows entry of this same type. Each row is a BbsReplayItemInfo with its own reply
 * preview.
 */
package com.belvaza.rest.entities.bbs;

import java.io.Serializable;
import java.util.List;

/**
 * 评论列表页面（包含评论、二级评论）
 * 
 */
public class BbsReplayListResult implements Serializable {

	private static final long serialVersionUID = -8148624915791402561L;

	/**
	 * 页码
	 */
	private Integer currPage;

	/**
	 * 热门评论列表
	 */
	private BbsReplayListResult  hotReplyRows;
	
	/**
	 * 每页条数
	 */
	private Integer pageSize;
		
	/**
	 * 评论列表
	 */
	private List<BbsReplayItemInfo> rows;
	
	/**
	 * 总评论数
	 */
	private Integer totalCount;

	public Integer getCurrPage() {
		return currPage;
	}

	/**
	 * Null when the response has no such key; because it has this same type, it can nest a further
	 * list of its own.
	 */
	public BbsReplayListResult getHotReplyRows() {
		return hotReplyRows;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public List<BbsReplayItemInfo> getRows() {
		return rows;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setCurrPage(Integer currPage) {
		this.currPage = currPage;
	}

	public void setHotReplyRows(BbsReplayListResult hotReplyRows) {
		this.hotReplyRows = hotReplyRows;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public void setRows(List<BbsReplayItemInfo> rows) {
		this.rows = rows;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	
}
