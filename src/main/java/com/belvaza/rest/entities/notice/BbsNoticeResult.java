/*
 * One page of notices as parsed by BbsNoticeResponse. It holds the page number, page size, total
 * count and a rows list of BbsNoticeInfo entries. fastjson uses the setters while parsing, and
 * toString writes the page back out as JSON.
 */
package com.belvaza.rest.entities.notice;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class BbsNoticeResult implements Serializable {

	private static final long serialVersionUID = -611018023796050315L;
	/**
	 * 当前页
	 */
	private Integer currPage;
	/**
	 * 每页显示数据条数
	 */
	private Integer pageSize;
	private List<BbsNoticeInfo> rows;
	/**
	 * 总条数
	 */
	private Integer totalCount;

	public Integer getCurrPage() {
		return currPage;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	/**
	 * Returns null when the JSON carried no rows key, so check before iterating.
	 */
	public List<BbsNoticeInfo> getRows() {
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

	public void setRows(List<BbsNoticeInfo> rows) {
		this.rows = rows;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public String toString() {
		return JSON.toJSONString(this);
	}
}
