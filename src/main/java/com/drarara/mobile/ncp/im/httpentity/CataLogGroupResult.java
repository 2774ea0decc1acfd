/*
 * Serializable holder for the group list, read from the data key of the response JSON and left
 * null when that key is absent.
 */
package com.drarara.mobile.ncp.im.httpentity;

import java.io.Serializable;
import java.util.List;

/**
 * 返回网络数据
 * 
 *
 */
public class CataLogGroupResult implements Serializable {

	private static final long serialVersionUID = -550603792561331810L;

	private List<ResGroupInfo> data;

	public List<ResGroupInfo> getData() {
		return data;
	}

	public void setData(List<ResGroupInfo> data) {
		this.data = data;
	}
}
