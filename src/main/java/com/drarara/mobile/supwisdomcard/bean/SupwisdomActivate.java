/*
 * Builds the activation request named by SERVICE. The caller sets the school code, outid, phone
 * number, password, uuid and client public key. platform defaults to "android", and
 * platform_version is taken from the device at construction. toString turns the object into JSON
 * through fastjson's getter-based serialization.
 */
package com.drarara.mobile.supwisdomcard.bean;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SupwisdomActivate implements Serializable {

	/**
	 * Kept out of the JSON body by serialize = false.
	 */
	@JSONField(serialize = false)
	public static final String SERVICE = "sw_activate";

	private static final long serialVersionUID = 1L;

	private String schoolcode;
	private String outid;
	private String phonenum;
	private String pwd;
	private String uuid;
	/**
	 * Keeps "android" unless setPlatform is called; neither constructor assigns it.
	 */
	private String platform = "android";
	private String platform_version;
	private String clientpubkey;

	public SupwisdomActivate() {
		// Build.MODEL is the device's model name, not an OS version, so platform_version holds a
		// hardware model string.
		this.platform_version = Build.MODEL;
	}

	public String getClientpubkey() {
		return clientpubkey;
	}

	public String getOutid() {
		return outid;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public String getPlatform() {
		return platform;
	}

	public String getPlatform_version() {
		return platform_version;
	}

	public String getPwd() {
		return pwd;
	}

	public String getSchoolcode() {
		return schoolcode;
	}

	public String getUuid() {
		return uuid;
	}

	public void setClientpubkey(String clientpubkey) {
		this.clientpubkey = clientpubkey;
	}

	public void setOutid(String outid) {
		this.outid = outid;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setPlatform_version(String platform_version) {
		this.platform_version = platform_version;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setSchoolcode(String schoolcode) {
		this.schoolcode = schoolcode;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}

	/**
	 * Argument order differs from field order: pwd comes before uuid and phonenum. All six are
	 * Strings, so swapped arguments at a call site still compile.
	 */
	public SupwisdomActivate(String schoolcode, String outid, String pwd, String uuid, String phonenum,
			String clientpubkey) {
		this.schoolcode = schoolcode;
		this.outid = outid;
		this.pwd = pwd;
		this.uuid = uuid;
		this.phonenum = phonenum;
		this.clientpubkey = clientpubkey;
		// Assigned again here because this constructor does not chain to the no-argument one.
		this.platform_version = Build.MODEL;
	}

}
