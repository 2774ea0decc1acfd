/*
 * Serializable log record holding an id, an asn string and log content, each with a plain getter
 * and setter. Nothing is validated, and id stays 0 until it is set.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.network.res;

import java.io.Serializable;

public class SysLog implements Serializable {

	private static final long serialVersionUID = 3657834846687185170L;
	/** ID 主键  */
	private long id;
	private String asn;
	/** 日志内容 */
	private String content;

	public String getAsn() {
		return asn;
	}

	public String getContent() {
		return content;
	}

	public long getId() {
		return id;
	}

	public void setAsn(String asn) {
		this.asn = asn;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(long id) {
		this.id = id;
	}

}
