/*
 * Plain bean for an update-check result, filled by property name. Unset fields keep Java defaults,
 * so a missing flag reads as no update and not forced, and a missing version code reads as 0.
 */
package com.beldatix.mobile.app.update;

/**
 * 新版本信息：是否有更新、是否强制更新、版本号、说明、下载地址、文件名和大小
 */
public class UpdateInfo {
	private boolean update;
	private boolean force;
	private int versionCode;
	private String message;
	private String url;
	private String fileName;
	private long directory;

	/**
	 * Reads the update property; named hasUpdate rather than isUpdate, while setUpdate sets it.
	 */
	public boolean hasUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getDirectory() {
		return directory;
	}

	public void setDirectory(long directory) {
		this.directory = directory;
	}
}
