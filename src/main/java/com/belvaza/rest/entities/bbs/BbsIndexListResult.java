package com.belvaza.rest.entities.bbs;

import java.io.Serializable;
import java.util.List;

/**
 * One page of posts. Each row is a full BbsInfoResult.
 */
public class BbsIndexListResult implements Serializable {

    private static final long serialVersionUID = -6361059136366098498L;

    /**
     * Boxed counts stay null when the response omits them, so unboxing them can throw.
     */
    private Integer currPage;

    private Integer totalCount;

    private Integer pageSize;

    /**
     * Null, not empty, when the response has no rows key.
     */
    private List<BbsInfoResult> rows;

    /**
     * @return the currPage
     */
    public Integer getCurrPage() {
        return currPage;
    }

    /**
     * @return the pageSize
     */
    public Integer getPageSize() {
        return pageSize;
    }

    /**
     * @return the rows
     */
    public List<BbsInfoResult> getRows() {
        return rows;
    }

    /**
     * @return the totalCount
     */
    public Integer getTotalCount() {
        return totalCount;
    }

    /**
     * @param currPage the currPage to set
     */
    public void setCurrPage(Integer currPage) {
        this.currPage = currPage;
    }

    /**
     * @param pageSize the pageSize to set
     */
    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * @param rows the rows to set
     */
    public void setRows(List<BbsInfoResult> rows) {
        this.rows = rows;
    }

    /**
     * @param totalCount the totalCount to set
     */
    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        // Includes every row's toString, so output grows with the page size.
        return "BbsIndexListResult [totalCount=" + totalCount + ", currPage=" + currPage + ", pageSize=" + pageSize
                + ", rows=" + rows + "]";
    }

}
