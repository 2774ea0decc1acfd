package com.belvaza.rest.entities.message;

import java.io.Serializable;
import java.util.List;

/**
 * The friend-request list comes in data. path is kept as the raw string from the response.
 */
public class XXHY001Result implements Serializable {
	private static final long serialVersionUID = -2294715365178666480L;
	private List<NewFriendInfoResult> data;
	private String path;

	public List<NewFriendInfoResult> getData() {
		return data;
	}

	public String getPath() {
		return path;
	}

	public void setData(List<NewFriendInfoResult> data) {
		this.data = data;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
