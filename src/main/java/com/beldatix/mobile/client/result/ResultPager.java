/*
 * Holds one page of results plus paging counters. Every counter is set from outside: nothing here
 * derives pageCount or startRow from totalCount and pageSize.
 */
package com.beldatix.mobile.client.result;

import java.util.List;

public class ResultPager<T> {
	
	public static final int DEFAULT_PAGE_SIZE=15;
	
	private int pageNo=1;
	private int totalCount=0;
	private int pageSize=DEFAULT_PAGE_SIZE;
	private int pageCount=0;
	private int startRow = 0;
	private List<T> items = null;
	
	public List<T> getItems() {
		return items;
	}
	public int getPageCount() {
		return pageCount;
	}
	public int getPageNo() {
		return pageNo;
	}
	public int getPageSize() {
		return pageSize;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public int getStartRow() {
		return startRow;
	}
	
	/**
	 * Compares only the current page with pageCount. For example, pageNo 2 with pageCount 3 gives
	 * true and pageNo 3 gives false. With the default pageNo 1 and pageCount 0 it returns false.
	 */
	public boolean hasNextPage() {
		return pageNo < pageCount;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}
}
