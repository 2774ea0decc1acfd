/*
 * Holds one list result: a list of BankPayWay entries plus an int totalCount, both set and read
 * through plain accessors.
 */
package com.belvaza.rest.entities.ecard;

import java.io.Serializable;
import java.util.List;

public class S01034Result implements Serializable{
	private static final long serialVersionUID = -3637522003905601746L;
	private List<BankPayWay> data;
	/**
	 * Stored apart from data and never derived from the list size, so the two can disagree if set
	 * separately.
	 */
	private int totalCount;
	public List<BankPayWay> getData() {
		return data;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setData(List<BankPayWay> data) {
		this.data = data;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	

}
