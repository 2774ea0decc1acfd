/*
 * Receives the activation reply. fastjson fills the fields through the setters, and
 * BaseSupwisdomRes holds whatever the (code, msg) constructor passes up. Callers then read the key
 * strings, seeds, balance and account details through the getters. The boolean b can be read in
 * but is never written out, and timeDiff changes only when a caller uses setTimeDiff.
 */
package com.drarara.mobile.supwisdomcard.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ResSupwisdomActivate extends BaseSupwisdomRes {

	private static final long serialVersionUID = 5418067274398791530L;

	private String dkey;
	private String serverpubkey;
	private String pkey;
	private String gid;
	private String name;
	/**
	 * Boxed, so a reply without feetype leaves it null, and unboxing that null value would throw
	 * NullPointerException.
	 */
	private Integer feetype;
	private String clientprikey;
	private String rkey;
	/**
	 * Boxed like feetype: a missing balance stays null rather than becoming 0.
	 */
	private Integer balance;
	// property name "b" is bound by fastjson through isB/setB
	private boolean b;
	private String schoolcode;
	private String outid;
	private String pseed;
	private String seed32;
	/**
	 * Primitive, so a reply without serverutc leaves it at 0.
	 */
	private long serverutc;

	/**
	 * Starts at 0, and nothing in this class derives it from serverutc.
	 */
	private long timeDiff = 0;

	public ResSupwisdomActivate() {
	}

	public Integer getBalance() {
		return balance;
	}

	public String getClientprikey() {
		return clientprikey;
	}

	public String getDkey() {
		return dkey;
	}

	public Integer getFeetype() {
		return feetype;
	}

	public String getGid() {
		return gid;
	}

	public String getName() {
		return name;
	}

	public String getOutid() {
		return outid;
	}

	public String getPkey() {
		return pkey;
	}

	public String getPseed() {
		return pseed;
	}

	public String getRkey() {
		return rkey;
	}

	public String getSchoolcode() {
		return schoolcode;
	}

	public String getSeed32() {
		return seed32;
	}

	public String getServerpubkey() {
		return serverpubkey;
	}

	public long getServerutc() {
		return serverutc;
	}

	public long getTimeDiff() {
		return timeDiff;
	}

	/**
	 * Marked not to serialize, so b can arrive through setB but never appears in this object's
	 * JSON output.
	 */
	@JSONField(serialize = false)
	public boolean isB() {
		return b;
	}

	public void setB(boolean b) {
		this.b = b;
	}

	public void setBalance(Integer balance) {
		this.balance = balance;
	}

	public void setClientprikey(String clientprikey) {
		this.clientprikey = clientprikey;
	}

	public void setDkey(String dkey) {
		this.dkey = dkey;
	}

	public void setFeetype(Integer feetype) {
		this.feetype = feetype;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOutid(String outid) {
		this.outid = outid;
	}

	public void setPkey(String pkey) {
		this.pkey = pkey;
	}

	public void setPseed(String pseed) {
		this.pseed = pseed;
	}

	public void setRkey(String rkey) {
		this.rkey = rkey;
	}

	public void setSchoolcode(String schoolcode) {
		this.schoolcode = schoolcode;
	}

	public void setSeed32(String seed32) {
		this.seed32 = seed32;
	}

	public void setServerpubkey(String serverpubkey) {
		this.serverpubkey = serverpubkey;
	}

	public void setServerutc(long serverutc) {
		this.serverutc = serverutc;
	}

	public void setTimeDiff(long timeDiff) {
		this.timeDiff = timeDiff;
	}

	/**
	 * Only code and msg are set; every other field stays null, 0 or false, and timeDiff stays 0.
	 */
	public ResSupwisdomActivate(int code, String msg) {
		super(code, msg);
	}

	/**
	 * Being static, fastjson does not treat it as a bean getter, so it adds no key to serialized
	 * output.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
