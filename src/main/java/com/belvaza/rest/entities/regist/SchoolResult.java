/*
 * One school entry as fastjson builds it from the school list payload, with an id, enable flag,
 * name, area code and the jianpin, pinyin and index strings.
 */
package com.belvaza.rest.entities.regist;

import java.io.Serializable;

public class SchoolResult implements Serializable{
	private static final long serialVersionUID = -6153606540038880385L;
	private boolean enable;
	private long id;
	/**
	 * String fields start empty rather than null, so a key missing from the JSON still gives a
	 * non-null value.
	 */
	private String schoolname = "";	
	private String areaCode = "";
	private String jianpin = "";
	private String pinyin ="";
	private String index = "";
	/**
	 * These three public fields have no accessors, and fastjson binds public fields directly, so
	 * they are filled when the JSON has matching keys.
	 */
	public SchoolResult[] add;
	public long maxTime;
	public SchoolResult[] update;

	public String getAreaCode() {
		return areaCode;
	}
	public long getId() {
		return id;
	}
	public String getIndex() {
		return index;
	}
	public String getJianpin() {
		return jianpin;
	}
	public String getPinyin() {
		return pinyin;
	}
	public String getSchoolname() {
		return schoolname;
	}
	public boolean isEnable() {
		return enable;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setIndex(String index) {
		this.index = index;
	}

	public void setJianpin(String jianpin) {
		this.jianpin = jianpin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

}
