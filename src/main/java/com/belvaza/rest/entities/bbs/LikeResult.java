package com.belvaza.rest.entities.bbs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the like state returned for an item: whether it is liked, the list of likers and the total
 * like count.
 */
public class LikeResult implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private boolean isLike;
	/**
	 * Starts as an empty list, so getRows is non-null unless setRows is given null.
	 */
	private List<LikeListItem> rows = new ArrayList<LikeListItem>();
	private int totalCount;
	
	public boolean getIsLike() {
		return isLike;
	}
	
	public List<LikeListItem> getRows() {
		return rows;
	}
	
	public int getTotalCount() {
		return totalCount;
	}
	
	public void setIsLike(boolean isLike) {
		this.isLike = isLike;
	}
	
	public void setRows(List<LikeListItem> rows) {
		this.rows = rows;
	}
	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
}
