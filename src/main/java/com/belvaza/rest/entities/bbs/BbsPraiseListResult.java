/*
 * One page of like-list results that fastjson fills through setters: totalCount, pageSize and a
 * rows list of BbsPraisePersonInfo.
 */
package com.belvaza.rest.entities.bbs;

import java.io.Serializable;
import java.util.List;

public class BbsPraiseListResult implements Serializable {

    private static final long serialVersionUID = 1980658052681115619L;

    private Integer totalCount;

    private Integer pageSize;

    /**
     * rows stays null, not empty, when the response has no rows key.
     */
    private List<BbsPraisePersonInfo> rows;

    public Integer getPageSize() {
        return pageSize;
    }

    public List<BbsPraisePersonInfo> getRows() {
        return rows;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setRows(List<BbsPraisePersonInfo> rows) {
        this.rows = rows;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

}
