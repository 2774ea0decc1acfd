/*
 * Holds the version check reply, filled by fastjson through the setters, and derives the
 * download's file name from its URL.
 */
package com.belvaza.rest.entities.update;

import java.io.Serializable;

public class UpdaterResult implements Serializable {
	private static final long serialVersionUID = 7698255642966268743L;

	private String appVersionCode;
	private String appVersionName;
	private String downUrl;
	/**
	 * Only numeric field; the version code and both update flags arrive as strings.
	 */
	private long fileSize;
	private String mustUpdate;
	private String update;
	private String updateDesc;

	public String getAppVersionCode() {
		return appVersionCode;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public String getDownUrl() {
		return downUrl;
	}

	/**
	 * Takes everything after the last slash: "files/app.apk" gives "app.apk", and with no slash
	 * lastIndexOf returns -1, so the index becomes 0 and the whole string is returned. downUrl
	 * must be set before this is called.
	 */
	public String getFileName() {
		return downUrl.substring(downUrl.lastIndexOf("/") + 1);
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getMustUpdate() {
		return mustUpdate;
	}

	public String getUpdate() {
		return update;
	}

	public String getUpdateDesc() {
		return updateDesc;
	}

	public void setAppVersionCode(String appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setMustUpdate(String mustUpdate) {
		this.mustUpdate = mustUpdate;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public void setUpdateDesc(String updateDesc) {
		this.updateDesc = updateDesc;
	}
}
