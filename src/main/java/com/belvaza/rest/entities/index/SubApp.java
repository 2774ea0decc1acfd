/*
 * Describes one sub-application entry: its identity, version, icon, launch details, descriptive
 * text and flags such as whether it can be deleted or needs a mobile number. Its natural ordering
 * puts a lower numeric index first and falls back to name, so sorting a list of entries uses
 * compareTo. The three constructors fill progressively more fields. Any field a constructor skips
 * keeps its default of null or false until a setter fills it.
 */
package com.belvaza.rest.entities.index;

import java.io.Serializable;

public class SubApp implements Serializable, Comparable<SubApp>{
	@Override
	public int compareTo(SubApp o) {
		// When either item has no index, only names are compared.
		if(index==null || o.getIndex()==null){
			return name.compareTo(o.name);
		}else{
			// Compares numerically rather than as text: index "2" against "10" gives 2 - 10 = -8,
			// so "2" sorts first, whereas String comparison would put "10" first.
			int indx=Integer.parseInt(index)-Integer.parseInt(o.getIndex());
			// Indices that parse to the same number, such as "3" and "03", tie here. They are then
			// ordered by name.
			if(indx==0){
				return name.compareTo(o.name);
			}else{
				return indx;
			}
		}
	}

	private static final long serialVersionUID = 2958057668445780521L;

	/**
	 * id and isDelable are public, so they can be written directly as well as through their
	 * setters.
	 */
	public String id;
	private String name;
	private String versionName;
	private String versionCode;
	private String icon;
	private String index;
	private String type;
	private String path;
	public boolean isDelable;
	private String openType;
	private String appDesc;
	private String appVersionDesc;
	private String appFileSize;
	private boolean needMobile;
	private String sn;
	private String fullClassName;
	private boolean isBindStudent;// 是否绑定过学号
	private boolean isBindEcard;// 是否绑定校园一卡通
	public String getAppDesc() {
		return appDesc;
	}

	public String getAppFileSize() {
		return appFileSize;
	}

	public String getAppVersionDesc() {
		return appVersionDesc;
	}

	public String getFullClassName() {
		return fullClassName;
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public String getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public String getOpenType() {
		return openType;
	}

	public String getPath() {
		return path;
	}

	public String getSn() {
		return sn;
	}

	public String getType() {
		return type;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public boolean isDelable() {
		return isDelable;
	}

	public boolean isIsBindEcard() {
		return isBindEcard;
	}

	public boolean isIsBindStudent() {
		return isBindStudent;
	}

	public boolean isNeedMobile() {
		return needMobile;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}

	public void setAppFileSize(String appFileSize) {
		this.appFileSize = appFileSize;
	}

	public void setAppVersionDesc(String appVersionDesc) {
		this.appVersionDesc = appVersionDesc;
	}

	public void setDelable(boolean isDelable) {
		this.isDelable = isDelable;
	}

	public void setFullClassName(String fullClassName) {
		this.fullClassName = fullClassName;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public void setIsBindEcard(boolean isBindEcard) {
		this.isBindEcard = isBindEcard;
	}

	public void setIsBindStudent(boolean isBindStudent) {
		this.isBindStudent = isBindStudent;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNeedMobile(boolean needMobile) {
		this.needMobile = needMobile;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public SubApp() {

	}

	/**
	 * Only id, name and appDesc are set; index stays null, so compareTo orders such entries by
	 * name alone.
	 */
	public SubApp(String id, String name, String appDesc) {
		this.id = id;
		this.name = name;
		this.appDesc = appDesc;
	}

	/**
	 * Fills every field, including the three flags that the 14-argument constructor leaves false.
	 */
	public SubApp(String id, String name, String versionName,
			String versionCode, String icon, String index, String type,
			String path, boolean isDelable, String openType, String appDesc,
			String appVersionDesc, boolean needMobile, String sn,
			String fullClassName, boolean isBindEcard, boolean isBindStudent) {
		super();
		this.id = id;
		this.name = name;
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.icon = icon;
		this.index = index;
		this.type = type;
		this.path = path;
		this.isDelable = isDelable;
		this.openType = openType;
		this.appDesc = appDesc;
		this.appVersionDesc = appVersionDesc;
		this.needMobile = needMobile;
		this.sn = sn;
		this.fullClassName = fullClassName;
		this.isBindEcard = isBindEcard;
		this.isBindStudent = isBindStudent;
	}

	/**
	 * Leaves needMobile, isBindEcard and isBindStudent at false; set them afterwards if they
	 * matter.
	 */
	public SubApp(String id, String name, String versionName,
			String versionCode, String icon, String index, String type,
			String path, boolean isDelable, String openType, String appDesc,
			String appVersionDesc, String sn, String fullClassName) {
		super();
		this.id = id;
		this.name = name;
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.icon = icon;
		this.index = index;
		this.type = type;
		this.path = path;
		this.isDelable = isDelable;
		this.openType = openType;
		this.appDesc = appDesc;
		this.appVersionDesc = appVersionDesc;
		this.sn = sn;
		this.fullClassName = fullClassName;
	}

}
