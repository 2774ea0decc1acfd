package com.belvaza.rest.entities.message;

import java.io.Serializable;
import java.util.List;

/**
 * <p> 校务通知 XXXXTZ001 响应数据记录器 </p>
 */
public class XXXXTZ001Result implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across compatible changes to
	 * the fields.
	 */
	private static final long serialVersionUID = 3993271528885758473L;

	/**
	 * currPage is primitive and reads 0 when the response omits it. pageSize and totalCount stay
	 * null instead.
	 */
	private int currPage;// 当前页
	private Integer pageSize;// 分页大小
	private List<SchoolNoticeInfoResult> rows;// 行数据
	private Integer totalCount;// 共计数据量

	public int getCurrPage() {
		return currPage;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public List<SchoolNoticeInfoResult> getRows() {
		return rows;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public void setRows(List<SchoolNoticeInfoResult> rows) {
		this.rows = rows;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

}
