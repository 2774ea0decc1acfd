/*
 * Carries the server's answer to a version check: whether an update exists and whether it is
 * forced, plus the new version's code, name, download location, size and description. fastjson
 * fills it through the setters, and it is Serializable so it can be stored or handed on as a
 * whole.
 */
package com.belvaza.rest.entities.regist;

import java.io.Serializable;

public class CheckVersionResult implements Serializable{
	private static final long serialVersionUID = -4567595940090730843L;
	/**是否需要更新*/
	private boolean update;
	/**服务器的版本*/
	private String appVersionCode;
	/**是否强制更新*/
	private boolean mustUpdate;
	/**服务器版本的名称*/
	private String appVersionName;
	/**下载地址*/
	private String downUrl;
	/**文件大小*/
	private long fileSize;
	/**升级描述*/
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
	public long getFileSize() {
		return fileSize;
	}
	public String getUpdateDesc() {
		return updateDesc;
	}
	public boolean isMustUpdate() {
		return mustUpdate;
	}
	public boolean isUpdate() {
		return update;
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
	public void setMustUpdate(boolean mustUpdate) {
		this.mustUpdate = mustUpdate;
	}
	public void setUpdate(boolean update) {
		this.update = update;
	}
	public void setUpdateDesc(String updateDesc) {
		this.updateDesc = updateDesc;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
