/*
 * Serializable result base holding a numeric code and a message, with an empty constructor, a
 * constructor that presets both, and a toString that renders the bean as JSON.
 */
package com.drarara.mobile.supwisdomcard.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 树维接口应答基类：retcode 为 0 时成功，retmsg 为说明
 */
public class BaseSupwisdomRes implements Serializable {

	private static final long serialVersionUID = 1L;

	private int retcode;

	private String retmsg;

	public BaseSupwisdomRes() {
	}

	public BaseSupwisdomRes(int retcode, String retmsg) {
		this.retcode = retcode;
		this.retmsg = retmsg;
	}

	public int getRetcode() {
		return retcode;
	}

	public void setRetcode(int retcode) {
		this.retcode = retcode;
	}

	public String getRetmsg() {
		return retmsg;
	}

	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}

	@Override
	public String toString() {
		// fastjson serialises through the getters of the runtime class, so subclass fields appear
		// too, e.g. {"retcode":0,"retmsg":"ok"} for a plain instance.
		return JSON.toJSONString(this);
	}
}
